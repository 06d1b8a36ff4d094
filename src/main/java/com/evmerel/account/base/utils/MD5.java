package com.evmerel.account.base.utils;

import com.vivo.accountsdk.util.AccountLog;

import java.security.MessageDigest;

public class MD5 {
    private static final String TAG = "MD5";

    /**
     * 32位小写MD5
     */
    public static String encode32(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes("utf-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            AccountLog.error(TAG, "", e);
            return null;
        }
    }
}
