/*
 * Mirrors one pay method entry of the init response as Gson fills it, including nested subMethods
 * of the same type. Most fields map straight from JSON keys; the currency pair and the ext info
 * map have setters so callers can fill them after parsing, and getSubIconUrls derives the child
 * icons from subMethods.
 */
package com.vivo.unionpay.embedded.pay.main.mvp.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PayMethodDetail {

    @SerializedName("type")
    private Number mType;

    @SerializedName("payMethod")
    private String mPayMethod;

    @SerializedName("iconUrl")
    private String mIconUrl;

    @SerializedName("recommend")
    private int mRecommend;

    @SerializedName("exTip")
    private String mExTip;

    @SerializedName("afterTaxAmount")
    private String mAfterTaxAmount;

    @SerializedName("afterTaxAmountUSD")
    private String mAfterTaxAmountUSD;

    @SerializedName("payChannel")
    private String mPayChannel;

    /**
     * status is kept as the raw int; isAvailable reports true only for 1.
     */
    @SerializedName("status")
    private int mStatus;

    /**
     * Unlike the neighbouring fields, mCurrency and mCurrencyCode carry no SerializedName and have
     * setters of their own.
     */
    private String mCurrency;

    private String mCurrencyCode;

    @SerializedName("containTax")
    private Number mContainTax;

    /**
     * The JSON extInfo value is kept here as text; the map form lives in mExtInfo and is filled
     * only by setExtInfo.
     */
    @SerializedName("extInfo")
    private String mExtInfoStr;

    private Map<String, String> mExtInfo;

    @SerializedName("subMethods")
    private List<PayMethodDetail> mSubMethodsList;

    public Number getType() {
        return mType;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public String getPayMethod() {
        return mPayMethod;
    }

    public String getPayChannel() {
        return mPayChannel;
    }

    public String getAfterTaxAmount() {
        return mAfterTaxAmount;
    }

    public String getAfterTaxAmountUSD() {
        return mAfterTaxAmountUSD;
    }

    public Number getContainTax() {
        return mContainTax;
    }

    public boolean isAvailable() {
        return mStatus == 1;
    }

    public String getExTip() {
        return mExTip;
    }

    public String getExtInfoStr() {
        return mExtInfoStr;
    }

    public void setExtInfo(Map<String, String> extInfo) {
        mExtInfo = extInfo;
    }

    public Map<String, String> getExtInfo() {
        return mExtInfo;
    }

    public int getRecommend() {
        return mRecommend;
    }

    public List<PayMethodDetail> getSubMethodsList() {
        return mSubMethodsList;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public void setCurrency(String currency) {
        mCurrency = currency;
    }

    public String getCurrencyCode() {
        return mCurrencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        mCurrencyCode = currencyCode;
    }

    /**
     * Builds a new list on each call with one icon URL per sub method, in list order, nulls
     * included; with no sub methods it returns an empty list, not null. Example: two sub methods
     * with icons a and b give [a, b].
     */
    public List<String> getSubIconUrls() {
        List<String> subIconUrls = new ArrayList<>();
        if (mSubMethodsList != null && mSubMethodsList.size() > 0) {
            for (PayMethodDetail item : mSubMethodsList) {
                subIconUrls.add(item.getIconUrl());
            }
        }
        return subIconUrls;
    }
}
