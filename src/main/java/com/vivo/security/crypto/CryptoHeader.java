package com.vivo.security.crypto;

public interface CryptoHeader {
    String getKeyToken();

    int getKeyVersion();

    int getEncryptType();
}
