// Stand-in for the NTT payment SDK's card type (vendor code, no artifact): PaymentApi only names the type.
package com.payment.ntt.nttsdk.common.payment;

public class Card {
}
