package com.vivo.security.crypto.exception;

public class HeaderException extends RuntimeException {
    public HeaderException(String message) {
        super(message);
    }
}
