/*
 * Extends the merchant pay request with trade, payment, currency and channel details, and converts
 * the whole set to and from a flat string map. loadFromMap and toMap each run the PayInfo version
 * first and then handle the ten keys declared here, so one map carries both layers. mInitParams is
 * set only through its setter and is left out of both map methods.
 */
package com.vivo.unionpay.embedded.pay.payment.data;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class OrderInfo extends PayInfo {

    /**
     * These map keys share no name with the PayInfo keys, so merging both layers into one map
     * never overwrites an entry.
     */
    private static final String KEY_ORDER_NUM = "tradeOrderNum";
    private static final String KEY_ORDER_AMOUNT = "tradeOrderAmount";
    private static final String KEY_ORDER_AMOUNT_USD = "tradeAmountUSD";
    private static final String KEY_PAY_ORDER_NUM = "payOrderNum";
    /**
     * The map key here is payOrderAmount, while ChnsInfo reads the JSON key payAmount, so a value
     * moving between the two must be copied explicitly.
     */
    private static final String KEY_PAY_ORDER_AMOUNT = "payOrderAmount";
    private static final String KEY_CURRENCY = "currency";
    private static final String KEY_CURRENCY_CODE = "currencyCode";
    private static final String KEY_TRADE_STATUS = "tradeStatus";
    private static final String KEY_PAY_CHANNEL = "payChannel";
    private static final String KEY_PAYMENT_NO = "paymentNo";

    /**
     * Neither toMap nor loadFromMap touches this field, so it does not survive a map round trip
     * and callers must carry it separately.
     */
    private Map<String, String> mInitParams;

    // 交易订单号
    @SerializedName(KEY_ORDER_NUM)
    private String mOrderNum;

    // 交易金额
    @SerializedName(KEY_ORDER_AMOUNT)
    private String mOrderAmount;

    // 交易金额（美元）
    @SerializedName(KEY_ORDER_AMOUNT_USD)
    private String mOrderAmountUSD;

    // 支付订单号
    private String mPayOrderNum;

    // 支付金额
    private String mPayOrderAmount;

    // 货币符号
    @SerializedName(KEY_CURRENCY)
    private String mCurrency;

    // 货币标识
    @SerializedName(KEY_CURRENCY_CODE)
    private String mCurrencyCode;

    /**
     * Like mPayOrderNum, mPayOrderAmount, mPayChannel and mPaymentNo, this field has no
     * SerializedName, so its string key is defined only by the map methods below.
     */
    private String mTradeStatus;

    // 处理交易的支付渠道
    private String mPayChannel;

    private String mPaymentNo;

    public OrderInfo() {
        super();
    }

    public String getOrderNum() {
        return mOrderNum;
    }

    public void setOrderNum(String orderNum) {
        mOrderNum = orderNum;
    }

    public String getOrderAmount() {
        return mOrderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        mOrderAmount = orderAmount;
    }

    public String getOrderAmountUSD() {
        return mOrderAmountUSD;
    }

    public void setOrderAmountUSD(String orderAmount) {
        mOrderAmountUSD = orderAmount;
    }

    public String getPayOrderNum() {
        return mPayOrderNum;
    }

    public void setPayOrderNum(String payOrderNum) {
        mPayOrderNum = payOrderNum;
    }

    public String getPayOrderAmount() {
        return mPayOrderAmount;
    }

    public void setPayOrderAmount(String payOrderAmount) {
        mPayOrderAmount = payOrderAmount;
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

    public String getTradeStatus() {
        return mTradeStatus;
    }

    public void setTradeStatus(String tradeStatus) {
        mTradeStatus = tradeStatus;
    }

    public String getPayChannel() {
        return mPayChannel;
    }

    public void setPayChannel(String payChannel) {
        mPayChannel = payChannel;
    }

    public String getPaymentNo() {
        return mPaymentNo;
    }

    public void setPaymentNo(String paymentNo) {
        mPaymentNo = paymentNo;
    }

    public Map<String, String> getInitParams() {
        return mInitParams;
    }

    public void setInitParams(Map<String, String> initParams) {
        mInitParams = initParams;
    }

    @Override
    public void loadFromMap(Map<String, String> params) {
        super.loadFromMap(params);
        // A null map leaves every field untouched, but in a non-null map a missing key sets its
        // field to null and overwrites the earlier value; for example, loading {tradeOrderNum=A1}
        // clears a currency that was set before.
        if (params != null) {
            setOrderNum(params.get(KEY_ORDER_NUM));
            setOrderAmount(params.get(KEY_ORDER_AMOUNT));
            setOrderAmountUSD(params.get(KEY_ORDER_AMOUNT_USD));
            setPayOrderNum(params.get(KEY_PAY_ORDER_NUM));
            setPayOrderAmount(params.get(KEY_PAY_ORDER_AMOUNT));
            setCurrency(params.get(KEY_CURRENCY));
            setCurrencyCode(params.get(KEY_CURRENCY_CODE));
            setTradeStatus(params.get(KEY_TRADE_STATUS));
            setPayChannel(params.get(KEY_PAY_CHANNEL));
            setPaymentNo(params.get(KEY_PAYMENT_NO));
        }
    }

    @Override
    public HashMap<String, String> toMap() {
        // Starts from the 18 entries PayInfo writes and adds ten more, giving 28 keys. Unset
        // fields are stored as null values, which HashMap accepts, so readers of this map must
        // expect null values rather than missing keys.
        HashMap<String, String> params = super.toMap();
        params.put(KEY_ORDER_NUM, getOrderNum());
        params.put(KEY_ORDER_AMOUNT, getOrderAmount());
        params.put(KEY_ORDER_AMOUNT_USD, getOrderAmountUSD());
        params.put(KEY_PAY_ORDER_NUM, getPayOrderNum());
        params.put(KEY_PAY_ORDER_AMOUNT, getPayOrderAmount());
        params.put(KEY_CURRENCY, getCurrency());
        params.put(KEY_CURRENCY_CODE, getCurrencyCode());
        params.put(KEY_TRADE_STATUS, getTradeStatus());
        params.put(KEY_PAY_CHANNEL, getPayChannel());
        params.put(KEY_PAYMENT_NO, getPaymentNo());
        return params;
    }
}
