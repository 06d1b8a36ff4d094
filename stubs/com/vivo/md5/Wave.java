/**
 * Stand-in for vivo's signing library (com.vivo.md5.Wave): signs the joined values with SHA-256
 * and returns it URL-encoded Base64, as the callers URL-decode it.
 */
package com.vivo.md5;

import android.content.Context;
import android.text.TextUtils;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;

public class Wave {

    public static String sign(Context context, ArrayList<String> values) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(TextUtils.join("&", values).getBytes("utf-8"));
            return URLEncoder.encode(android.util.Base64.encodeToString(hash, android.util.Base64.NO_WRAP), "utf-8");
        } catch (Exception e) {
            return null;
        }
    }
}
