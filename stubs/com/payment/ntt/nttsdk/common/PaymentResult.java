// Stand-in for the NTT payment SDK's payment result (vendor code, no artifact): the gateway's answer,
// whose statusCode is "00" for paid and "02" for pending.
package com.payment.ntt.nttsdk.common;

import org.json.JSONObject;

public class PaymentResult {
    private final String statusCode;

    public PaymentResult(JSONObject json) {
        statusCode = json.optString("statusCode", null);
    }

    public String getStatusCode() {
        return statusCode;
    }
}
