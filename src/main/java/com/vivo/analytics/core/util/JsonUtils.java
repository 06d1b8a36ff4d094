package com.vivo.analytics.core.util;

import org.json.JSONObject;

/**
 * 容错地读取json字段
 */
public class JsonUtils {
    JsonUtils() { }

    public static String getString(JSONObject obj, String key, String def) {
        return obj != null && obj.has(key) ? obj.optString(key, def) : def;
    }

    public static int getInt(JSONObject obj, String key, int def) {
        return obj != null ? obj.optInt(key, def) : def;
    }

    public static boolean getBoolean(JSONObject obj, String key, boolean def) {
        return obj != null ? obj.optBoolean(key, def) : def;
    }

    public static JSONObject getJsonObject(JSONObject obj, String key) {
        return obj != null ? obj.optJSONObject(key) : null;
    }
}
