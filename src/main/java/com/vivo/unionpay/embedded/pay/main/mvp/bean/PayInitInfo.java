/*
 * Extends the order record with the pay methods list and a customer service tip from the init
 * response. Only the tip joins the map round trip: loadFromMap and toMap defer to OrderInfo for
 * the order keys and add the custServiceTip entry, while the methods list stays out of the map.
 */
package com.vivo.unionpay.embedded.pay.main.mvp.bean;

import com.google.gson.annotations.SerializedName;
import com.vivo.unionpay.embedded.pay.payment.data.OrderInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayInitInfo extends OrderInfo {

    private static final String KEY_CUST_SERVICE_TIP = "custServiceTip";

    @SerializedName("payMethods")
    private List<PayMethodDetail> mAllPayMethods;

    @SerializedName("custServiceTip")
    private String mCustServiceTip;

    public List<PayMethodDetail> getAllPayMethods() {
        return mAllPayMethods;
    }

    public void setAllPayMethods(List<PayMethodDetail> allPayMethods) {
        mAllPayMethods = allPayMethods;
    }

    public String getCustServiceTip() {
        return mCustServiceTip;
    }

    public void setCustServiceTip(String custServiceTip) {
        mCustServiceTip = custServiceTip;
    }

    @Override
    public void loadFromMap(Map<String, String> data) {
        super.loadFromMap(data);
        // super.loadFromMap still runs on null data; only the tip lookup is skipped, so the
        // previous tip is kept.
        if (data != null) {
            setCustServiceTip(data.get(KEY_CUST_SERVICE_TIP));
        }
    }

    @Override
    public HashMap<String, String> toMap() {
        HashMap<String, String> data = super.toMap();
        data.put(KEY_CUST_SERVICE_TIP, getCustServiceTip());
        return data;
    }
}
