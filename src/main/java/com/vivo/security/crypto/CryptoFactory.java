/*
 * Turns raw bytes or a version number into the matching message entry. fromBytes reads the
 * two-byte version field and wraps the data in a version 1 or version 2 entry, while create builds
 * an empty entry of the requested version. Any other version raises UnsupportedVersionException.
 */
package com.vivo.security.crypto;

import com.vivo.security.crypto.exception.HeaderException;
import com.vivo.security.crypto.exception.UnsupportedVersionException;
import com.vivo.security.crypto.util.ByteCodec;

public class CryptoFactory {
    public static CryptoMessage fromBytes(byte[] data, boolean isMagicExist) {
        // the protocol version is stored at offset 10 of the header
        if (data == null || data.length < 12) {
            throw new HeaderException("Header is too short for CryptoEntry: (This data is illegal ciphertext, please check!)");
        }
        byte[] version = new byte[2];
        System.arraycopy(data, 10, version, 0, 2);
        int v = ByteCodec.decodeInt(version);
        switch (v) {
            case 1:
                return new CryptoEntryV1(data, isMagicExist);
            case 2:
                return new CryptoEntryV2(data, isMagicExist);
            default:
                throw new UnsupportedVersionException("Unsupported protocol version for CryptoEntry:" + v + ": (This data is illegal ciphertext, please check!)");
        }
    }

    /**
     * The isMagicExist flag is passed unchanged to the chosen entry's constructor.
     */
    public static CryptoMessage create(int version, boolean isMagicExist) {
        switch (version) {
            case 1:
                return new CryptoEntryV1(isMagicExist);
            case 2:
                return new CryptoEntryV2(isMagicExist);
            default:
                throw new UnsupportedVersionException("Unsupported protocol version for CryptoEntry:" + version + ": (This data is illegal ciphertext, please check!)");
        }
    }
}
