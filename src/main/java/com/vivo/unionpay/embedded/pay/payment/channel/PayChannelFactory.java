/*
 * Maps a channel name to a new PayChannel subclass instance, creating a fresh one on each call.
 */
package com.vivo.unionpay.embedded.pay.payment.channel;

import com.vivo.unionpay.embedded.pay.payment.channel.coda.CodaPaymentChannel;
import com.vivo.unionpay.embedded.pay.payment.channel.dlocal.DLocalPaymentChannel;
import com.vivo.unionpay.embedded.pay.payment.channel.ntt.NttPaymentChannel;
import com.vivo.unionpay.embedded.pay.payment.channel.unipin.UnipinPaymentChannel;

/**
 * @Description:  支付渠道创建工厂
 */

public class PayChannelFactory {

    public static PayChannel create(String payChannel) {
        PayChannel payChannelEntity = null;
        // Matching is exact and case-sensitive: "NTT" is upper case and the rest are lower case.
        // An unknown name returns null, and a null name throws NullPointerException from the
        // String switch.
        switch (payChannel) {
            case "codapay":
                payChannelEntity = new CodaPaymentChannel();
                break;
            case "dlocal":
                payChannelEntity = new DLocalPaymentChannel();
                break;
            case "unipin":
                payChannelEntity = new UnipinPaymentChannel();
                break;
            case "NTT":
                payChannelEntity = new NttPaymentChannel();
                break;
            default:
                break;
        }
        return payChannelEntity;
    }
}
