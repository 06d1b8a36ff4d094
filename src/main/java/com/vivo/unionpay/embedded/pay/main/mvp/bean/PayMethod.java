/*
 * Flattens a PayMethodDetail into a view-side pay method that also tracks whether it is selected.
 * The constructor copies values once, so later changes to the detail's scalar fields do not reach
 * it; the ext info map is the same object the detail holds, and the sub icon list is the fresh
 * list built by getSubIconUrls. isAvailable, isContainTax and isCarrierBilling read the value the
 * detail already decoded or the raw numbers it carries.
 */
package com.vivo.unionpay.embedded.pay.main.mvp.bean;

import java.util.List;
import java.util.Map;

public class PayMethod {
    /**
     * Selection starts false and changes only through setSelected; the constructor never touches
     * it.
     */
    private boolean mIsSelected = false;
    private Number mType;
    private String mMethodName;
    private String mIconUrl;
    private String mExTip;
    private String mAfterTaxAmount;
    private String mAfterTaxAmountUSD;
    private String mPayChannel;
    private boolean mIsAvailable;
    private Number mContainTax;
    private Map<String, String> mExtInfo;
    private int mRecommend;
    private String mCurrency;
    private String mCurrencyCode;
    private List<String> mSubIconUrls;

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setSelected(boolean selected) {
        mIsSelected = selected;
    }

    /**
     * True only when the type's int value is 2; mType must be non-null here, which a PayMethod
     * built from a null detail does not satisfy.
     */
    public boolean isCarrierBilling() {
        return mType.intValue() == 2;
    }

    public String getMethodName() {
        return mMethodName;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public String getAfterTaxAmount() {
        return mAfterTaxAmount;
    }

    public String getPayChannel() {
        return mPayChannel;
    }

    public boolean isAvailable() {
        return mIsAvailable;
    }

    /**
     * True only when containTax's int value is 1; 0 or any other value gives false, and a null
     * containTax throws NullPointerException.
     */
    public boolean isContainTax() {
        return mContainTax.intValue() == 1;
    }

    public Map<String, String> getExtInfo() {
        return mExtInfo;
    }

    public int getRecommend() {
        return mRecommend;
    }

    public String getCurrencyCode() {
        return mCurrencyCode;
    }

    public List<String> getSubIconUrls() {
        return mSubIconUrls;
    }

    /**
     * A null detail leaves every field at its Java default (null, false or 0) instead of failing.
     */
    public PayMethod(PayMethodDetail payMethodDetailInfo) {

        if (payMethodDetailInfo != null) {
            mType = payMethodDetailInfo.getType();
            mMethodName = payMethodDetailInfo.getPayMethod();
            mIconUrl = payMethodDetailInfo.getIconUrl();
            mExTip = payMethodDetailInfo.getExTip();
            mAfterTaxAmount = payMethodDetailInfo.getAfterTaxAmount();
            mAfterTaxAmountUSD = payMethodDetailInfo.getAfterTaxAmountUSD();
            mPayChannel = payMethodDetailInfo.getPayChannel();
            mIsAvailable = payMethodDetailInfo.isAvailable();
            mContainTax = payMethodDetailInfo.getContainTax();
            mExtInfo = payMethodDetailInfo.getExtInfo();
            mRecommend = payMethodDetailInfo.getRecommend();
            mCurrency = payMethodDetailInfo.getCurrency();
            mCurrencyCode = payMethodDetailInfo.getCurrencyCode();
            mSubIconUrls = payMethodDetailInfo.getSubIconUrls();
        }
    }

    @Override
    public String toString() {
        return "PayMethod{" +
                "mIsSelected=" + mIsSelected +
                ", mType='" + mType +
                ", mMethodName='" + mMethodName +
                ", mIconUrl='" + mIconUrl +
                ", mExTip='" + mExTip +
                ", mAfterTaxAmount='" + mAfterTaxAmount +
                ", mAfterTaxAmountUSD='" + mAfterTaxAmountUSD +
                ", mPayChannel='" + mPayChannel +
                ", mIsAvailable='" + mIsAvailable +
                ", mContainTax=" + mContainTax +
                ", mExtInfo=" + mExtInfo +
                ", mCurrency='" + mCurrency +
                ", mCurrencyCode=" + mCurrencyCode +
                '\'' +
                '}';
    }
}
