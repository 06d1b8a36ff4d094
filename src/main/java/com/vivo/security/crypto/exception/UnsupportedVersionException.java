package com.vivo.security.crypto.exception;

public class UnsupportedVersionException extends HeaderException {
    public UnsupportedVersionException(String message) {
        super(message);
    }
}
