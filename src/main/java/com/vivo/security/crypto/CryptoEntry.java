package com.vivo.security.crypto;

import com.vivo.security.crypto.exception.HeaderException;
import com.vivo.security.crypto.util.ByteCodec;

import java.util.Arrays;
import java.util.zip.CRC32;

/**
 * 加密消息：header(length(2) | crc32(8) | version(2) | ...) + body。
 * keyVersion存于header的reserved字段，encryptType存于mode字段。
 */
public abstract class CryptoEntry implements CryptoMessage, CryptoHeader {
    private String keyToken;
    private int reservedValue;
    private int mode;
    private int headerVersion;
    private byte[] rawData;
    private byte[] encodedHeader;
    private byte[] trailer;
    private byte[] encoded;

    public CryptoEntry() {
    }

    public CryptoEntry(boolean isMagicExist) {
    }

    public CryptoEntry(byte[] ba, boolean isMagicExist) {
        if (ba == null || ba.length < 12) {
            throw new HeaderException("Header is too short for " + String.valueOf(this.getClass()));
        }
        int headerLength = ByteCodec.decodeInt(new byte[]{ba[0], ba[1]});
        if (headerLength < 12 || headerLength > ba.length) {
            throw new HeaderException("Invalid header length of:" + headerLength + " for " + String.valueOf(this.getClass()));
        }
        CRC32 crc = new CRC32();
        crc.update(ba, 10, headerLength - 10);
        if (!Arrays.equals(ByteCodec.encodeLong(crc.getValue()), Arrays.copyOfRange(ba, 2, 10))) {
            throw new HeaderException("Header crc32 check failed for " + String.valueOf(this.getClass()));
        }
        this.headerVersion = ByteCodec.decodeInt(new byte[]{ba[10], ba[11]});
        this.rawData = Arrays.copyOf(ba, headerLength);
        this.trailer = Arrays.copyOfRange(ba, headerLength, ba.length);
        this.encoded = ba;
        decodeHeader();
    }

    public abstract int getVersion();

    protected abstract void decodeHeader();

    public CryptoHeader getHeader() {
        return this;
    }

    protected int getHeaderVersion() {
        return headerVersion;
    }

    protected byte[] getRawData() {
        return rawData;
    }

    protected byte[] getCachedBytes() {
        return encoded;
    }

    protected void setEncoded(byte[] encoded) {
        this.encoded = encoded;
    }

    protected void setEncodedHeader(byte[] encodedHeader) {
        this.encodedHeader = encodedHeader;
    }

    protected byte[] getTrailer() {
        return trailer;
    }

    public byte[] getData() {
        return encoded;
    }

    public byte[] getBody() {
        return trailer;
    }

    public void setBody(byte[] body) {
        this.trailer = body;
    }

    public String getKeyToken() {
        return keyToken;
    }

    public void setKeyToken(String keyToken) {
        this.keyToken = keyToken;
    }

    public int getReservedValue() {
        return reservedValue;
    }

    public void setReservedValue(int reservedValue) {
        this.reservedValue = reservedValue;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getKeyVersion() {
        return reservedValue;
    }

    public void setKeyVersion(int keyVersion) {
        this.reservedValue = keyVersion;
    }

    public int getEncryptType() {
        return mode;
    }

    public void setEncryptType(int encryptType) {
        this.mode = encryptType;
    }
}
