// Stand-in for the NTT payment SDK's event callback (vendor code, no artifact): the events NttPaymentPage takes.
package com.payment.ntt.nttsdk.common;

public interface PaymentEventCallback {
    void beforeProcessPayment();

    void onPaymentLinkReady(String paymentLink);

    void onPaymentResultReady(PaymentResult paymentResult);

    void onCancel();

    void onError(Exception e);

    void onRedirect();
}
