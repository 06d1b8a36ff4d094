/*
 * Wraps one PayResultInfo under the JSON key data beside the BaseResponse fields; getPayResultInfo
 * returns null when the server omits data.
 */
package com.vivo.unionpay.embedded.pay.main.mvp.bean;

import com.google.gson.annotations.SerializedName;
import com.vivo.unionpay.embedded.pay.core.net.BaseResponse;

public class PayResultInfoResponse extends BaseResponse {

    @SerializedName("data")
    private PayResultInfo mPayResultInfo;

    @Override
    public String toString() {
        return "PayResultInfoResponse{" +
                "mPayResultInfo=" + mPayResultInfo +
                '}';
    }

    public PayResultInfo getPayResultInfo() {
        return mPayResultInfo;
    }
}
