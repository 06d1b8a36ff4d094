/*
 * Computes an HMAC-SHA512 signature over the concatenation of the given strings, keyed by the
 * UTF-8 bytes of hashKey, and returns it as lowercase hex; getSignature is the only entry point.
 */
package com.payment.ntt.nttsdk.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignatureGenerator {
    private SignatureGenerator() {
    }

    public static String getSignature(String hashKey, String... signatures) {
        return new SignatureGenerator().getEncodedValueWithSha2(hashKey, signatures);
    }

    /**
     * Parts are joined with no separator, so ("ab","c") and ("a","bc") sign identically. Any
     * exception, including a null key, yields null instead of a signature.
     */
    private String getEncodedValueWithSha2(String hashKey, String... signatures) {
        StringBuilder stringBuilder = new StringBuilder();
        for (String signature : signatures) {
            stringBuilder.append(signature);
        }
        String encodedHash = null;
        try {
            byte[] encodeBytes = encodeWithHMACSHA2(stringBuilder.toString(), hashKey);
            encodedHash = byteToHexString(encodeBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encodedHash;
    }

    private String byteToHexString(byte[] bData) {
        StringBuilder sb = new StringBuilder(bData.length * 2);

        // put hex in a string
        for (byte bByte : bData) {
            // Masking maps a negative byte into 0–255, so -5 becomes 251 and is written "fb".
            // Values below 16 get a leading zero, keeping every byte at two characters: 128
            // characters for the 64-byte digest.
            int ui = bByte & 0xff;
            if (ui < 0x10)
                sb.append('0');
            sb.append(Integer.toHexString(ui));
        }
        return sb.toString();
    }

    private byte[] encodeWithHMACSHA2(String text, String keyString) throws NoSuchAlgorithmException,
            InvalidKeyException, UnsupportedEncodingException {
        Key sk = new SecretKeySpec(keyString.getBytes("UTF-8"), "HMACSHA512");
        Mac mac = Mac.getInstance(sk.getAlgorithm());
        mac.init(sk);
        byte[] hash = mac.doFinal(text.getBytes("UTF-8"));
        return hash;
    }

}
