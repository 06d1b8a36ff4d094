/*
 * Describes one price point from the server: the raw amount, a formatted amount, currency,
 * currency code and a status int, each read by Gson from its JSON key and exposed read-only.
 * amount and formatAmount are both kept as given, so nothing here derives one from the other.
 */
package com.vivo.unionpay.embedded.pay.main.mvp.bean;

import com.google.gson.annotations.SerializedName;

public class PricePointInfo {
    @SerializedName("amount")
    private String mAmount;

    @SerializedName("formatAmount")
    private String mFormatAmount;

    @SerializedName("currency")
    private String mCurrency;

    @SerializedName("currencyCode")
    private String mCurrencyCode;

    @SerializedName("status")
    private int mStatus;

    public String getAmount() {
        return mAmount;
    }

    public String getFormatAmount() {
        return mFormatAmount;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public String getCurrencyCode() {
        return mCurrencyCode;
    }

    public int getStatus() {
        return mStatus;
    }

    @Override
    public String toString() {
        return "PricePointInfo{" +
                "mAmount=" + mAmount +
                ", mFormatAmount='" + mFormatAmount +
                ", mCurrency='" + mCurrency +
                ", mCurrencyCode='" + mCurrencyCode +
                ", mStatus='" + mStatus +
                '\'' +
                '}';
    }
}
