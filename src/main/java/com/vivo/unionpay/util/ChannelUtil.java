package com.vivo.unionpay.util;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Parameters travel as one flat JSON object: to the union app, in bizContent and in initParam/extInfo.
 */
public class ChannelUtil {
    private static final String TAG = "ChannelUtil";

    public static String encode(Map<String, String> params) {
        return toJson(params);
    }

    public static Map<String, String> decode(String params) {
        return parseParams(params);
    }

    public static String toJson(Map<String, String> params) {
        return params == null ? "{}" : new JSONObject(params).toString();
    }

    public static HashMap<String, String> parseParams(String params) {
        HashMap<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(params)) {
            return map;
        }
        try {
            JSONObject json = new JSONObject(params);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, json.isNull(key) ? null : json.optString(key));
            }
        } catch (JSONException e) {
            Logger.w(TAG, "parseParams error: " + e.getMessage());
        }
        return map;
    }

    public static String getString(JSONObject json, String key) {
        return json == null || json.isNull(key) ? null : json.optString(key);
    }

    public static int getInt(JSONObject json, String key) {
        return json == null ? 0 : json.optInt(key);
    }
}
