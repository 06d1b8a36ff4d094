package com.vivo.security.crypto;

public interface CryptoMessage {
    CryptoHeader getHeader();

    void setKeyToken(String keyToken);

    void setKeyVersion(int keyVersion);

    void setEncryptType(int encryptType);

    byte[] getBody();

    void setBody(byte[] body);

    byte[] encode();

    byte[] getData();
}
