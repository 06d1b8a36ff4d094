// Stand-in for the NTT payment SDK's Constants (vendor code, no artifact): the pay methods NttPaymentPage names.
package com.payment.ntt.nttsdk;

public class Constants {
    public enum PaymentMethod {
        UPI, CREDIT_CARD, WALLET
    }
}
