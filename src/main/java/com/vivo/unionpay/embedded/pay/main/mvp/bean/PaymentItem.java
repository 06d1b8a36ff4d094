/*
 * Plain mutable holder for one payment line: method, channel and amount, each a string with a
 * getter and setter and no checks, so an amount is stored exactly as given and null is accepted.
 */
package com.vivo.unionpay.embedded.pay.main.mvp.bean;

public class PaymentItem {
    // 支付方式
    private String mPayMethod;
    // 支付渠道
    private String mPayChannel;
    // 支付金额
    private String mPayAmount;

    public String getPayMethod() {
        return mPayMethod;
    }

    public void setPayMethod(String payMethod) {
        mPayMethod = payMethod;
    }

    public String getPayChannel() {
        return mPayChannel;
    }

    public void setPayChannel(String payChannel) {
        mPayChannel = payChannel;
    }

    public String getPayAmount() {
        return mPayAmount;
    }

    public void setPayAmount(String payAmount) {
        mPayAmount = payAmount;
    }

    @Override
    public String toString() {
        return "PaymentItem{" +
                "mPayMethod=" + mPayMethod +
                ", mPayChannel" + mPayChannel +
                ", mPayAmount" + mPayAmount +
                '\'' +
                '}';
    }

}
