// Stand-in for the NTT payment SDK's UPI entry (vendor code, no artifact): a UPI pay runs on the gateway's
// host page, in a UPIWebView registered with the caller's callback.
package com.payment.ntt.nttsdk.api;

import android.content.Context;

import com.payment.ntt.nttsdk.common.PaymentEventCallback;
import com.payment.ntt.nttsdk.common.PaymentRequest;
import com.payment.ntt.nttsdk.controller.PaymentPageController;
import com.payment.ntt.nttsdk.widget.UPIWebView;

public class UPI {
    public static void upi(PaymentRequest paymentRequest, Context context, PaymentEventCallback paymentEventCallback) {
        PaymentPageController.getInstance().registerWebView(new UPIWebView(context), paymentEventCallback);
        paymentRequest.getHostPageUrl(null);
    }
}
