/*
 * Payment channel that accepts any non-null parameter map with a non-null context and keeps it. At
 * payment time it opens a generic PaymentPage from that map after pushing the page onto
 * ActivityStackUtil.
 */
package com.vivo.unionpay.embedded.pay.payment.channel.unipin;

import android.app.Activity;
import android.content.Context;

import com.vivo.unionpay.embedded.pay.core.ActivityStackUtil;
import com.vivo.unionpay.embedded.pay.payment.PaymentManager;
import com.vivo.unionpay.embedded.pay.payment.channel.PayChannel;
import com.vivo.unionpay.embedded.pay.payment.channel.PaymentPage;
import com.vivo.unionpay.embedded.pay.payment.data.OrderInfo;
import com.vivo.unionpay.util.Logger;

import java.util.Map;

public class UnipinPaymentChannel extends PayChannel {
    private Map<String, String> params;

    @Override
    protected boolean validateParams(Context ctx, Map<String, String> params) {
        Logger.info("UnipinPayment", "unipin payment init");

        if (ctx == null || params == null) {
            Logger.error("UnipinPayment", "init params error");
            return false;
        }

        // No key is required, so validation fails only on a null context or map.
        this.params = params;
        return true;
    }

    @Override
    protected void doPay(Activity activity, OrderInfo orderInfo, PaymentManager.PayResultCallback resultCallback) {
        Logger.info("UnipinPayment", "unipin payment doPay");
        PaymentPage paymentPage = new PaymentPage(activity, orderInfo, resultCallback, params);
        ActivityStackUtil.push(paymentPage);
        // initWindow runs after the push, so the page is already on the stack when its window is
        // set up.
        paymentPage.initWindow();
    }
}
