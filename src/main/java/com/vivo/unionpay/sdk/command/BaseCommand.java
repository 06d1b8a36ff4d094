/*
 * Base class for outgoing commands. Each one has a fixed integer type set by its constructor and a
 * string parameter map that subclasses fill through putParam or putParams. encodeParams serialises
 * that map with ChannelUtil.
 */
package com.vivo.unionpay.sdk.command;

import android.text.TextUtils;

import com.vivo.unionpay.util.ChannelUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseCommand {
    private static String TAG = "BaseCommand";
    private int type;
    private Map<String, String> params = new HashMap<>();

    public BaseCommand(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    protected void putParam(String key, String value) {
        // A null or empty key is dropped silently, but a null value is stored under a valid key.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        params.put(key, value);
    }

    protected void putParams(Map<String, String> map) {
        if (map == null || map.size() <= 0) {
            return;
        }
        params.putAll(map);
    }

    /**
     * Returns the live map rather than a copy, so JumpCommand builds its URL from, and launches
     * with, the same entries.
     */
    protected Map<String, String> getParams() {
        return params;
    }

    public String encodeParams() {
        return ChannelUtil.encode(params);
    }
}
