/*
 * A Gson-mapped payment record that groups a payment number, amounts, currency and the channel
 * entries under the "chns" key, of which only the payment number and channel list have getters.
 */
package com.vivo.unionpay.embedded.pay.payment.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CombPaymentInfo {
    @SerializedName("paymentNo")
    private String mPaymentNo;
    @SerializedName("payAmount")
    private String mPayAmount;
    @SerializedName("tradeOrderNum")
    private String mTradeOrderNum;
    @SerializedName("tradeOrderAmount")
    private String mTradeOrderAmount;
    @SerializedName("currency")
    private String mCurrency;
    @SerializedName("chns")
    private List<ChnsInfo> mChnsInfoList;

    public String getPaymentNo() {
        return mPaymentNo;
    }

    public List<ChnsInfo> getChnsInfoList() {
        return mChnsInfoList;
    }
}
