/*
 * Response type whose "data" JSON object Gson reads into a CombPaymentInfo, on top of
 * BaseResponse; getCombPaymentInfo returns null when that key is absent.
 */
package com.vivo.unionpay.embedded.pay.payment.data;

import com.google.gson.annotations.SerializedName;
import com.vivo.unionpay.embedded.pay.core.net.BaseResponse;

public class CombPaymentInfoResponse extends BaseResponse {
    @SerializedName("data")
    private CombPaymentInfo mCombPaymentInfo;

    @Override
    public String toString() {
        return "CombPaymentInfoResponse{" +
                "mCombPaymentInfo=" + mCombPaymentInfo +
                '}';
    }

    public CombPaymentInfo getCombPaymentInfo() {
        return mCombPaymentInfo;
    }
}
