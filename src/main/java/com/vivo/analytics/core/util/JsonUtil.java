package com.vivo.analytics.core.util;

import org.json.JSONObject;

/**
 * web指令读取json字段，同{@link JsonUtils}
 */
public final class JsonUtil extends JsonUtils {
    private JsonUtil() { }

    public static JSONObject getJSONObject(JSONObject obj, String key) {
        return getJsonObject(obj, key);
    }
}
