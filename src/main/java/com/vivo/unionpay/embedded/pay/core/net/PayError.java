package com.vivo.unionpay.embedded.pay.core.net;

/**
 * A failed pay request: the server's error code, or -1 when the server could not be reached.
 */
public class PayError extends Exception {
    private final String code;

    public PayError(String code) {
        this(code, null);
    }

    public PayError(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
