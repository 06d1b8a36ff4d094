package com.vivo.security.crypto.util;

/**
 * 小端字节序编解码（CryptoEntryV2取encodeInt(magic)的前2字节作为magic，小端时即为其short值）。
 */
public class ByteCodec {
    public static byte[] encodeShort(short value) {
        return encode(value, 2);
    }

    public static byte[] encodeInt(int value) {
        return encode(value, 4);
    }

    public static byte[] encodeLong(long value) {
        return encode(value, 8);
    }

    public static int decodeInt(byte[] bytes) {
        int value = 0;
        for (int i = bytes.length - 1; i >= 0; i--) {
            value = (value << 8) | (bytes[i] & 0xff);
        }
        return value;
    }

    private static byte[] encode(long value, int length) {
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = (byte) (value >>> (8 * i));
        }
        return bytes;
    }
}
