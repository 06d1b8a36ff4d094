/*
 * Event carrying a price-point selection type, fixed at construction, and an optional amount
 * string set afterwards; toString prints both for logging.
 */
package com.vivo.unionpay.embedded.pay.main.event;

public class PricePointSelectEvent {
    private String mAmount;
    private int mSelectType;

    public PricePointSelectEvent(int selectType) {
        mSelectType = selectType;
    }

    public int getSelectType() {
        return mSelectType;
    }

    public void setAmount(String amount) {
        mAmount = amount;
    }

    @Override
    public String toString() {
        return "PricePointSelectEvent{" +
                "mSelectType=" + mSelectType +
                "mAmount" + mAmount +
                '}';
    }


}
