/*
 * Holds the outcome of a payment: a numeric code, an order number, a message, the pay channel and
 * a half-page flag.
 */
package com.vivo.unionpay.embedded.pay.payment.data;

/**
 * 支付结果
 *
 */
public class PayResult {
    private int mCode;
    private String mOrderNumber;
    private String mMsg;
    private String mPayChannel;
    private boolean mIsHalfPage;

    public PayResult() {

    }

    /**
     * Codes 0 to 3 get a fixed message; for example, 2 gives "Pay Cancel". Any other code, like
     * the no-argument constructor, leaves mMsg null.
     */
    public PayResult(int code, String orderNumber) {
        mCode = code;
        mOrderNumber = orderNumber;
        switch (mCode) {
            case 1:
                mMsg = "Init Error";
                break;
            case 2:
                mMsg = "Pay Cancel";
                break;
            case 3:
                mMsg = "Pay Error";
                break;
            case 0:
                mMsg = "Pay Success";
                break;
            default:
                break;
        }
    }

    public int getCode() {
        return mCode;
    }

    public void setHalfPage(boolean isHalfPage) {
        mIsHalfPage = isHalfPage;
    }

    /**
     * Returns this so the call can be chained after the constructor, unlike setHalfPage, which
     * returns nothing.
     */
    public PayResult setPayChannel(String payChannel) {
        mPayChannel = payChannel;
        return this;
    }
}
