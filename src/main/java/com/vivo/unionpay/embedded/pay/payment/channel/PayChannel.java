/*
 * Defines the common entry for a payment channel. startPayment checks the order's init parameters
 * through the validateParams hook, then either runs the subclass's doPay or reports a failure to
 * the caller.
 */
package com.vivo.unionpay.embedded.pay.payment.channel;

import android.app.Activity;
import android.content.Context;

import com.vivo.unionpay.embedded.pay.payment.PaymentManager;
import com.vivo.unionpay.embedded.pay.payment.data.OrderInfo;
import com.vivo.unionpay.embedded.pay.payment.data.PayResult;
import com.vivo.unionpay.util.Logger;

import java.util.Map;

/**
 * @Description: 支付渠道抽象类
 */
public abstract class PayChannel {
    public void startPayment(Activity activity,
                              OrderInfo orderInfo,
                              PaymentManager.PayResultCallback payCallback
    ) {
        // orderInfo must be non-null; the map is handed to validateParams unchanged.
        Map<String, String> map = orderInfo.getInitParams();
        boolean isInitSuccess = validateParams(activity, map);
        if (isInitSuccess) {
            doPay(activity, orderInfo, payCallback);
        } else {
            // When validation fails, the caller gets a PayResult with code 1, the order number and
            // the channel, and doPay never runs.
            if (payCallback != null) {
                PayResult payResult = new PayResult(
                        1,
                        orderInfo.getOrderNum()
                ).setPayChannel(orderInfo.getPayChannel());
                payCallback.onPayResult(payResult);
            }
            Logger.info("PayChannel", "Pay Init Failed");
        }

    }

    /**
     * The default accepts every parameter set, including null; subclasses override it to reject.
     */
    protected boolean validateParams(Context context, Map<String, String> params) {
        return true;
    }

    protected abstract void doPay(Activity activity,
                                   OrderInfo orderInfo,
                                   PaymentManager.PayResultCallback payCallback
    );
}
