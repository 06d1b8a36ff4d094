/*
 * Unwraps price points in two levels: data holds a PricePoints object, whose pricePoints key holds
 * the list. Callers go through getPricePoints then getPricePointInfos, and either step returns
 * null when its key is missing.
 */
package com.vivo.unionpay.embedded.pay.main.mvp.bean;

import com.google.gson.annotations.SerializedName;
import com.vivo.unionpay.embedded.pay.core.net.BaseResponse;

import java.util.List;

public class PricePointInfoResponse extends BaseResponse {

    @SerializedName("data")
    private PricePoints mPricePoints;

    @Override
    public String toString() {
        return "PricePointInfoResponse{" +
                "mPricePoints=" + mPricePoints +
                '}';
    }

    public PricePoints getPricePoints() {
        return mPricePoints;
    }

    /**
     * Models the object under data, which holds the list under the pricePoints key.
     */
    public static class PricePoints {

        @SerializedName("pricePoints")
        private List<PricePointInfo> mPricePointInfos;

        @Override
        public String toString() {
            return "PricePoints{" +
                    "mPricePointInfos=" + mPricePointInfos +
                    '}';
        }

        public List<PricePointInfo> getPricePointInfos() {
            return mPricePointInfos;
        }
    }
}
