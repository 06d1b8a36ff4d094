/*
 * Wraps the VCoinProductInfos catalogue under the JSON key data beside the BaseResponse code and
 * message; the presenter hands the whole response to the view on success.
 */
package com.vivo.unionpay.embedded.pay.main.mvp.bean;

import com.google.gson.annotations.SerializedName;
import com.vivo.unionpay.embedded.pay.core.net.BaseResponse;

public class VCoinProductInfosResponse extends BaseResponse {
    @SerializedName("data")
    private VCoinProductInfos mVCoinProductInfos;

    @Override
    public String toString() {
        return "VCoinProductInfosResponse{" +
                "mVCoinProductInfos=" + mVCoinProductInfos +
                "}";
    }

    public VCoinProductInfos getVCoinProductInfos() {
        return mVCoinProductInfos;
    }

}
