/*
 * Payment channel that checks four credentials in the parameter map, sets the NTT SDK's global
 * settings from them, and at payment time opens an NttPaymentPage that drives the SDK's hosted
 * payment page. The SDK is configured only during a successful validateParams, so doPay depends on
 * that call having succeeded first.
 */
package com.vivo.unionpay.embedded.pay.payment.channel.ntt;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.payment.ntt.nttsdk.NTTPaymentSDK;
import com.vivo.unionpay.embedded.pay.core.ActivityStackUtil;
import com.vivo.unionpay.embedded.pay.payment.PaymentManager;
import com.vivo.unionpay.embedded.pay.payment.channel.PayChannel;
import com.vivo.unionpay.embedded.pay.payment.data.OrderInfo;
import com.vivo.unionpay.util.Logger;

import java.util.Map;

public class NttPaymentChannel extends PayChannel {
    private Map<String, String> params;

    @Override
    protected boolean validateParams(Context ctx, Map<String, String> params) {
        Logger.info("NttPayment", "ntt payment init");

        if (ctx == null || params == null) {
            Logger.error("NttPayment", "init params error");
            return false;
        }

        boolean isValidate = true;
        this.params = params;

        String appHashKey = params.get("appHashKey");
        String appLogin = params.get("appLogin");
        String appPass = params.get("appPass");
        String callbackUrl = params.get("callbackUrl");

        // All four of appHashKey, appLogin, appPass and callbackUrl must be non-empty. One missing
        // or empty value rejects the map and leaves the SDK untouched.
        if (TextUtils.isEmpty(appHashKey) || TextUtils.isEmpty(appLogin)
                || TextUtils.isEmpty(appPass) || TextUtils.isEmpty(callbackUrl)) {
            isValidate = false;
        }

        if (isValidate) {
            // The SDK is initialised with the application context rather than the passed context,
            // and the environment is always set to LIVE.
            NTTPaymentSDK.initialize(ctx.getApplicationContext());
            NTTPaymentSDK.setAppHashKey(appHashKey);
            NTTPaymentSDK.setAppLogin(appLogin);
            NTTPaymentSDK.setAppPass(appPass);
            NTTPaymentSDK.setAppReturnUrl(callbackUrl);
            NTTPaymentSDK.setEnv(NTTPaymentSDK.ENV.LIVE);
        }

        return isValidate;
    }

    @Override
    protected void doPay(Activity activity, OrderInfo orderInfo, PaymentManager.PayResultCallback resultCallback) {
        Logger.info("NttPayment", "ntt payment doPay");
        NttPaymentPage paymentPage = new NttPaymentPage(activity, orderInfo, resultCallback, params);
        ActivityStackUtil.push(paymentPage);
        // Unlike the generic channels, this page starts through startPayment, which shows it and
        // sends the request.
        paymentPage.startPayment();
    }
}
