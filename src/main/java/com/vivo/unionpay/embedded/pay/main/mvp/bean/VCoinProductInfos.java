/*
 * Models the product catalogue under the data key: a product count and a list of products, each
 * with a vcoinAmount, a price in a currency, a ratio string and status and recommend ints.
 * productSize is read as its own JSON field and is not derived from the list, so the two values
 * can differ if the server sends them apart.
 */
package com.vivo.unionpay.embedded.pay.main.mvp.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VCoinProductInfos {
    @SerializedName("productSize")
    private int mProductSize;

    @SerializedName("products")
    private List<VCoinProductInfo> mVCoinProductInfoList;

    public int getProductSize() {
        return mProductSize;
    }

    public List<VCoinProductInfo> getVCoinProductInfoList() {
        return mVCoinProductInfoList;
    }

    @Override
    public String toString() {
        return "VCoinProductInfos{" +
                "mProductSize=" + mProductSize +
                ", mVCoinProductInfoList='" + mVCoinProductInfoList +
                "'}";
    }

    /**
     * The two amounts are typed Number, so Gson fills them without fixing a concrete numeric type
     * and callers choose the conversion, such as intValue or doubleValue. status and ratio have no
     * getters and appear only in toString.
     */
    public static class VCoinProductInfo {
        @SerializedName("vcoinAmount")
        private Number mVcoinAmount;

        @SerializedName("curAmount")
        private Number mCurAmount;

        @SerializedName("currency")
        private String mCurrency;

        @SerializedName("currencyCode")
        private String mCurrencyCode;

        @SerializedName("ratio")
        private String mRatio;

        @SerializedName("status")
        private int mStatus;

        @SerializedName("recommend")
        private int mRecommend;

        public Number getVcoinAmount() {
            return mVcoinAmount;
        }

        public Number getCurAmount() {
            return mCurAmount;
        }

        public String getCurrency() {
            return mCurrency;
        }

        public String getCurrencyCode() {
            return mCurrencyCode;
        }

        public int getRecommend() {
            return mRecommend;
        }

        @Override
        public String toString() {
            return "VCoinProductInfo{" +
                    "mVcoinAmount=" + mVcoinAmount +
                    ", mCurAmount='" + mCurAmount +
                    ", mCurrency='" + mCurrency +
                    ", mCurrencyCode='" + mCurrencyCode +
                    ", mRatio='" + mRatio +
                    ", mStatus='" + mStatus +
                    ", mRecommend='" + mRecommend +
                    "'}";
        }

    }
}
