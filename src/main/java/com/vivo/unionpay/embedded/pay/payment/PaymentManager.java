/*
 * Starts a payment from a combined payment description by handing its first non-vcoin channel
 * entry to a channel object made by PayChannelFactory. A list holding exactly one vcoin entry
 * completes at once with an empty PayResult. Otherwise the chosen entry is copied into a new
 * OrderInfo and passed, with the caller's callback, to that channel for it to report the result.
 */
package com.vivo.unionpay.embedded.pay.payment;

import android.app.Activity;

import com.vivo.unionpay.util.Logger;
import com.vivo.unionpay.embedded.pay.payment.channel.PayChannel;
import com.vivo.unionpay.embedded.pay.payment.channel.PayChannelFactory;
import com.vivo.unionpay.embedded.pay.payment.data.ChnsInfo;
import com.vivo.unionpay.embedded.pay.payment.data.CombPaymentInfo;
import com.vivo.unionpay.embedded.pay.payment.data.OrderInfo;
import com.vivo.unionpay.embedded.pay.payment.data.PayResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaymentManager {

    private static PaymentManager instance;
    private Map<String, OrderInfo> orderCache = new HashMap<>();

    private PaymentManager() {
    }

    /**
     * Lazily created singleton; synchronized so concurrent first calls build only one instance.
     */
    public static synchronized PaymentManager getInstance() {
        if (instance == null) {
            instance = new PaymentManager();
        }
        return instance;
    }

    /**
     * 启动支付流程
     */
    public void startPay(final Activity activity, final CombPaymentInfo paymentInfo, final PayResultCallback callback) {
        Logger.log("UnionPayment", "startPay");
        List<ChnsInfo> chnsInfoList = paymentInfo.getChnsInfoList();
        // Only a single-entry vcoin list short-circuits; a list with vcoin plus any other channel
        // goes on to the loop.
        if (hasOnlyVcoin(chnsInfoList)) {
            if (callback != null) {
                callback.onResult(new PayResult());
            }
            return;
        }

        PayChannel payChannel = null;
        OrderInfo orderInfo = null;
        // 使用第一个非vcoin的渠道发起支付
        for (int i = 0; i < chnsInfoList.size(); i++) {
            ChnsInfo chnsInfo = chnsInfoList.get(i);
            if (!"vcoin".equals(chnsInfo.getPayChannel())) {
                payChannel = PayChannelFactory.create(chnsInfo.getPayChannel());
                orderInfo = buildOrderInfo(chnsInfo);
                break;
            }
        }

        // If every entry is vcoin, for example two vcoin entries, no channel is chosen and the
        // callback is never called.
        if (payChannel != null) {
            payChannel.startPayment(activity, orderInfo, callback);
        }
    }

    private boolean hasOnlyVcoin(List<ChnsInfo> chnsInfoList) {
        if (chnsInfoList != null && chnsInfoList.size() == 1) {
            ChnsInfo chnsInfo = chnsInfoList.get(0);
            return "vcoin".equals(chnsInfo.getPayChannel());
        }
        return false;
    }

    /**
     * Copies channel, method, order number, amount and init params; no other OrderInfo fields are
     * set.
     */
    private OrderInfo buildOrderInfo(ChnsInfo chnsInfo) {
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setPayChannel(chnsInfo.getPayChannel());
        orderInfo.setPayMethod(chnsInfo.getPayMethod());
        orderInfo.setPayOrderNum(chnsInfo.getPayOrderNum());
        orderInfo.setPayOrderAmount(chnsInfo.getPayOrderAmount());
        orderInfo.setInitParams(chnsInfo.getInitParams());
        return orderInfo;
    }

    public interface PayResultCallback {
        void onPayResult(PayResult result);

        /**
         * Implementers supply only onPayResult(); onResult() forwards to it, which is how the
         * vcoin shortcut delivers its result.
         */
        default void onResult(PayResult result) {
            onPayResult(result);
        }
    }
}
