/*
 * Wraps a single PayInitInfo under the JSON key data beside the BaseResponse fields; the setter
 * lets callers replace the parsed object, and the getter returns null when data is missing.
 */
package com.vivo.unionpay.embedded.pay.main.mvp.bean;

import com.google.gson.annotations.SerializedName;
import com.vivo.unionpay.embedded.pay.core.net.BaseResponse;

public class PayInitInfoResponse extends BaseResponse {

    @SerializedName("data")
    private PayInitInfo mPayInitInfo;

    @Override
    public String toString() {
        return "PayInitInfoResponse{" +
                "mPayInitInfo=" + mPayInitInfo +
                '}';
    }

    public PayInitInfo getPayInitInfo() {
        return mPayInitInfo;
    }

    public void setPayInitInfo(PayInitInfo payInitInfo) {
        mPayInitInfo = payInitInfo;
    }
}
