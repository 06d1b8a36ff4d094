/*
 * Holds one payment-channel entry that Gson reads from the JSON keys named in the annotations,
 * with read-only getters except for the init-parameter map, which callers assign through its
 * setter.
 */
package com.vivo.unionpay.embedded.pay.payment.data;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class ChnsInfo {
    @SerializedName("payChannel")
    private String mPayChannel;
    @SerializedName("payMethod")
    private String mPayMethod;
    @SerializedName("payOrderNum")
    private String mPayOrderNum;
    @SerializedName("payAmount")
    private String mPayOrderAmount;
    @SerializedName("initParam")
    private String mInitParamStr;
    @SerializedName("type")
    private int mType;
    @SerializedName("payStatus")
    private int mPayStatus;
    /**
     * Nothing in this class derives this from mInitParamStr, so it stays null until setInitParams
     * is called, and getInitParams can return null.
     */
    private Map<String, String> mInitParams;

    public String getPayChannel() {
        return mPayChannel;
    }

    public String getPayMethod() {
        return mPayMethod;
    }

    public String getPayOrderNum() {
        return mPayOrderNum;
    }

    public String getPayOrderAmount() {
        return mPayOrderAmount;
    }

    public String getInitParamStr() {
        return mInitParamStr;
    }

    public Map<String, String> getInitParams() {
        return mInitParams;
    }

    public void setInitParams(Map<String, String> initParams) {
        mInitParams = initParams;
    }
}
