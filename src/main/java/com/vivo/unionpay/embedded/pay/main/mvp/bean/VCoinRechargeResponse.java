/*
 * Gson maps a VCoin recharge response onto these classes. The JSON "data" object becomes
 * VCoinRechargePayInfo, and its "payInfo" member becomes the PayInfo that callers reach through
 * the two getters.
 */
package com.vivo.unionpay.embedded.pay.main.mvp.bean;

import com.google.gson.annotations.SerializedName;
import com.vivo.unionpay.embedded.pay.core.net.BaseResponse;
import com.vivo.unionpay.embedded.pay.payment.data.PayInfo;

public class VCoinRechargeResponse extends BaseResponse {

    @SerializedName("data")
    private VCoinRechargePayInfo mVCoinRechargePayInfo;

    @Override
    public String toString() {
        return "VCoinRechargeResponse{" +
                "mVCoinRechargePayInfo=" + mVCoinRechargePayInfo +
                '}';
    }

    public VCoinRechargePayInfo getVCoinRechargePayInfo() {
        // Null when the JSON has no "data" field, because Gson leaves absent fields unset.
        return mVCoinRechargePayInfo;
    }

    public static class VCoinRechargePayInfo {
        @SerializedName("payInfo")
        private PayInfo mPayInfo;

        @Override
        public String toString() {
            return "VCoinRechargePayInfo{" +
                    "mPayInfo=" + mPayInfo +
                    '}';
        }

        public PayInfo getPayInfo() {
            return mPayInfo;
        }
    }
}
