/*
 * Holds the result of a trade as Gson parses it: product name, trade status, amounts kept as
 * strings, a cycleSecs value, the currency, the trade order number and a list of per-payment
 * records. Amounts are never converted to numbers here, so any arithmetic or formatting is left to
 * callers.
 */
package com.vivo.unionpay.embedded.pay.main.mvp.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PayResultInfo {
    @SerializedName("productName")
    private String mProductName;

    @SerializedName("tradeStatus")
    private int mTradeStatus;

    @SerializedName("tradeAmount")
    private String mTradeAmount;

    @SerializedName("taxAmount")
    private String mTaxAmount;

    @SerializedName("payAmount")
    private String mPayAmount;

    /**
     * cycleSecs is an int read straight from JSON; a missing key leaves it 0, as with tradeStatus.
     */
    @SerializedName("cycleSecs")
    private int mCycleSecs;

    @SerializedName("currency")
    private String mCurrency;

    @SerializedName("payInfos")
    private List<PayInfo> mPayInfoList;

    @SerializedName("tradeOrderNum")
    private String mTradeOrderNum;

    public String getProductName() {
        return mProductName;
    }

    public int getTradeStatus() {
        return mTradeStatus;
    }

    public String getTradeAmount() {
        return mTradeAmount;
    }

    public String getTaxAmount() {
        return mTaxAmount;
    }

    public String getPayAmount() {
        return mPayAmount;
    }

    public int getCycleSecs() {
        return mCycleSecs;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public List<PayInfo> getPayInfoList() {
        return mPayInfoList;
    }

    /**
     * One payment within the trade, parsed from an element of payInfos; only its pay amount and
     * channel are exposed through getters.
     */
    public static class PayInfo {
        @SerializedName("payOrderNum")
        private String mPayOrderNum;

        @SerializedName("payMethod")
        private String mPayMethod;

        @SerializedName("payChannel")
        private String mPayChannel;

        @SerializedName("payAmount")
        private String mPayAmount;

        @SerializedName("taxAmount")
        private String mTaxAmount;

        @SerializedName("payStatus")
        private int mPayStatus;

        public String getPayAmount() {
            return mPayAmount;
        }

        public String getPayChannel() {
            return mPayChannel;
        }
    }
}
