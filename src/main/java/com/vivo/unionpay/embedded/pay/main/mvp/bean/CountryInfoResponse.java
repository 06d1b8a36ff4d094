/*
 * Wraps a country list under the JSON key data beside the BaseResponse fields; getCountryInfos
 * returns null, not an empty list, when data is absent.
 */
package com.vivo.unionpay.embedded.pay.main.mvp.bean;

import com.google.gson.annotations.SerializedName;
import com.vivo.unionpay.embedded.pay.core.net.BaseResponse;

import java.util.List;

public class CountryInfoResponse extends BaseResponse {

    @SerializedName("data")
    private List<CountryInfo> mCountryInfos;

    @Override
    public String toString() {
        return "CountryInfoResponse{" +
                "mCountryInfos=" + mCountryInfos +
                '}';
    }

    public List<CountryInfo> getCountryInfos() {
        return mCountryInfos;
    }

}
