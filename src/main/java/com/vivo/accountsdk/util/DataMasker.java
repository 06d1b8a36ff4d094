/*
 * Masks e-mail addresses and account strings by replacing part of the text with asterisks. Both
 * methods return the input unchanged when it is empty, and they print and swallow exceptions.
 */
package com.vivo.accountsdk.util;

import android.text.TextUtils;

public class DataMasker {

    public static String maskEmail(String email) {
        if (TextUtils.isEmpty(email) || !email.contains("@")) {
            return email;
        }
        try {
            String[] split = email.split("@");
            String maskedEmail = email;
            int length = split[0].length();
            if (length > 3) {
                int maskLength = Math.min(length - 3, 4);
                StringBuilder sb = new StringBuilder();
                sb.append(split[0].substring(0, maskLength));
                sb.append("**");
                sb.append(split[0].substring(split[0].length() - 1));
                sb.append("@");
                sb.append(split[1]);
                maskedEmail = sb.toString();
            }
            return maskedEmail;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return email;
    }

    public static String maskAccount(String str) {
        int max = 4;
        // Strings that contain @ are left for maskEmail and returned as they are.
        if (!TextUtils.isEmpty(str) && !str.contains("@")) {
            try {
                int length = str.length();
                int min = Math.min(length / 2, max);
                if (length >= min + 1) {
                    // Centres the run of asterisks. For "13812345678" (length 11), min is min(5,
                    // 4) = 4 and startPos is (11 - 4) / 2 = 3, which gives "138****5678".
                    int startPos = (length - min) / 2;
                    StringBuilder sb = new StringBuilder();
                    sb.append(str.substring(0, startPos));
                    for (int i = 0; i < min; i++) {
                        sb.append("*");
                    }
                    sb.append(str.substring(startPos + min));
                    return sb.toString();
                }
                return "";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return str;
    }
}
