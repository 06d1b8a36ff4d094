/*
 * Payment channel that accepts its parameter map only when "redirectUrl" is non-empty, keeps that
 * map, and at payment time opens a generic PaymentPage from it. doPay relies on validateParams
 * having stored the map first, and nothing in this class reads redirectUrl beyond the check.
 */
package com.vivo.unionpay.embedded.pay.payment.channel.dlocal;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.vivo.unionpay.embedded.pay.core.ActivityStackUtil;
import com.vivo.unionpay.embedded.pay.payment.PaymentManager;
import com.vivo.unionpay.embedded.pay.payment.channel.PayChannel;
import com.vivo.unionpay.embedded.pay.payment.channel.PaymentPage;
import com.vivo.unionpay.embedded.pay.payment.data.OrderInfo;
import com.vivo.unionpay.util.Logger;

import java.util.Map;

public class DLocalPaymentChannel extends PayChannel {
    private Map<String, String> params;

    @Override
    protected boolean validateParams(Context ctx, Map<String, String> params) {
        Logger.info("DLocalPayment", "DLocal payment init");

        if (ctx == null || params == null) {
            Logger.error("DLocalPayment", "init params error");
            return false;
        }

        // The map is kept even when the redirectUrl check then fails, and it replaces any earlier
        // map.
        this.params = params;
        String redirectUrl = params.get("redirectUrl");
        return !TextUtils.isEmpty(redirectUrl);
    }

    @Override
    protected void doPay(Activity activity, OrderInfo orderInfo, PaymentManager.PayResultCallback resultCallback) {
        Logger.info("DLocalPayment", "dLocal payment doPay");
        PaymentPage paymentPage = new PaymentPage(activity, orderInfo, resultCallback, params);
        // The page is registered on the activity stack before initWindow sets it up.
        ActivityStackUtil.push(paymentPage);
        paymentPage.initWindow();
    }
}
