package com.vivo.unionpay.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PreferenceHelper {
    private static final String PREFS_NAME = "vivo_unionpay";
    private final SharedPreferences prefs;

    private PreferenceHelper(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static PreferenceHelper getInstance(Context context) {
        // the SharedPreferences object itself is cached by the context
        return new PreferenceHelper(context);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void put(String key, Object value) {
        prefs.edit().putString(key, value == null ? null : String.valueOf(value)).apply();
    }

    /**
     * @return this install's id, made on first use
     */
    public String getUuid() {
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            put("uuid", uuid);
        }
        return uuid;
    }
}
