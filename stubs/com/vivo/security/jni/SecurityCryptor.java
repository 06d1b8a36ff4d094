/**
 * Replaces vivo's native security library (libvivosgmain, key from the security_data.png asset),
 * which is not to be had: the same calls in plain Java. AES-128/CBC/PKCS5Padding with one app key
 * shared by encryption and decryption (no IV in the output), and URL-safe Base64 without wrap.
 */
package com.vivo.security.jni;

import android.util.Base64;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurityCryptor {
    public static boolean isLoadSoOK = true;
    public static boolean initClass = false;

    private static final byte[] KEY = "jnisgmain@vivo.k".getBytes();
    private static final byte[] IV = "jnisgmain@vivo.i".getBytes();

    public static byte[] nativeAesEncrypt(byte[] data, int keyBits) throws GeneralSecurityException {
        return aes(Cipher.ENCRYPT_MODE, data, keyBits);
    }

    public static byte[] nativeAesDecrypt(byte[] data, int keyBits) throws GeneralSecurityException {
        return aes(Cipher.DECRYPT_MODE, data, keyBits);
    }

    public static byte[] nativeBase64Encrypt(byte[] data) {
        return Base64.encode(data, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    public static byte[] nativeBase64Decrypt(byte[] data) {
        return Base64.decode(new String(data).replace('+', '-').replace('/', '_'), Base64.URL_SAFE);
    }

    private static byte[] aes(int mode, byte[] data, int keyBits) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, 0, keyBits / 8, "AES"), new IvParameterSpec(IV));
        return cipher.doFinal(data);
    }
}
