package com.vivo.unionpay.util;

import android.text.TextUtils;

import java.math.BigDecimal;

public class AmountUtil {

    /**
     * @return the amount, 0 when it is empty or not a number
     */
    public static BigDecimal parseAmount(String amount) {
        if (TextUtils.isEmpty(amount)) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(amount.trim());
        } catch (NumberFormatException e) {
            Logger.w("AmountUtil", "parseAmount error: " + amount);
            return BigDecimal.ZERO;
        }
    }

    public static BigDecimal multiply(String a, String b) {
        return parseAmount(a).multiply(parseAmount(b));
    }

    public static BigDecimal subtract(String a, String b) {
        return parseAmount(a).subtract(parseAmount(b));
    }
}
