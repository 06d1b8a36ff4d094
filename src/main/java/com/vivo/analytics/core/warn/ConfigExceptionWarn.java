/*
 * Collects configuration problems for one source and reports them as warn events. The constructor
 * records the creation time and the byte size of the given configuration JSON, and putException
 * groups message-to-hash pairs by exception type. buildContent serializes that state to one JSON
 * string. toEvents later turns each cached string back into an event, adding the size field only
 * when the configuration exceeded one mebibyte.
 */
package com.vivo.analytics.core.warn;

import android.text.TextUtils;

import com.vivo.analytics.core.cache.CacheItem;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.monitor.BaseWarn;
import com.vivo.analytics.core.monitor.WarnContext;
import com.vivo.analytics.core.monitor.WarnEvent;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigExceptionWarn extends BaseWarn {

    /**
     * Threshold in bytes (1,048,576) above which buildEvent reports config_size_ex; sizes at or
     * below it are left out.
     */
    private static final int MAX_CONFIG_SIZE = 1024 * 1024;
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;

    /**
     * Maps each exception type to a map of message to hash; a repeated message under the same type
     * replaces the earlier hash.
     */
    private Map<Integer, Map<String, String>> exceptions = new HashMap<>();
    private long updateTime;
    private String appId;

    private int configSize;


    public ConfigExceptionWarn(final WarnContext context, String source, final JSONObject obj) {
        super(context, false, source, "00008|065");
        this.appId = source;
        updateTime = System.currentTimeMillis();
        int size = 0;
        if (obj != null) {
            String temp = obj.toString();
            if (!TextUtils.isEmpty(temp)) {
                try {
                    // Size is counted in encoded bytes, not characters, so characters that take
                    // two bytes in the default charset count twice; a null or empty config leaves
                    // it at 0.
                    size = temp.getBytes(Charset.defaultCharset()).length;
                } catch (Exception e) {
                    //ignore
                }
            }
        }
        configSize = size;
    }

    @Deprecated
    public static ConfigExceptionWarn create(final WarnContext context) {
        return new ConfigExceptionWarn(context, "", null);
    }

    public ConfigExceptionWarn putException(int type, String msg, String md5) {
        Map<String, String> map = exceptions.get(type);
        if (map == null) {
            map = new HashMap<>();
            exceptions.put(type, map);
        }
        map.put(msg, md5);
        return this;
    }

    @Override
    protected String buildContent() {
        JSONArray ddJsonArray = new JSONArray();
        for (Map.Entry<Integer, Map<String, String>> entry : exceptions.entrySet()) {
            int exType = entry.getKey();
            Map<String, String> v = entry.getValue();
            try {
                // Each type becomes one object whose keys are the messages and whose values are
                // the hashes, plus an ex_type field; a failure here drops only this type.
                JSONObject exObj = new JSONObject(v);
                exObj.put("ex_type", exType);
                ddJsonArray.put(exObj);
            } catch (Throwable t) {//NOSONAR
            }
        }
        // The array is stored as a string, so the exception field holds JSON text nested inside
        // the content object.
        String exception = ddJsonArray.toString();

        JSONObject content = new JSONObject();

        try {
            content.put("appId", appId);
            content.put("update_time", updateTime);
            content.put("exception", exception);
            content.put("config_size_ex", configSize);
        } catch (Throwable t) {//NOSONAR
        }

        return content.toString();
    }

    @Override
    protected List<Event> toEvents(final List<CacheItem> caches) {
        int size = caches.size();
        List<Event> events = new ArrayList<>(size);
        for (CacheItem cache : caches) {
            try {
                JSONObject obj = new JSONObject(cache.getContent());
                // Missing fields fall back to defaults (appId "0", time 0, empty exception, size
                // 0), and an entry whose content is not valid JSON is skipped without an event.
                String appid = obj.optString("appId", "0");
                long updateTime = obj.optLong("update_time", 0);
                String exception = obj.optString("exception", "");
                int configSizeEx = obj.optInt("config_size_ex", 0);
                events.add(buildEvent(appid, updateTime, exception, configSizeEx));
            } catch (Throwable t) {//NOSONAR
            }
        }
        return events;
    }

    private WarnEvent buildEvent(final String appid,
                                 final long updateTime,
                                 final String exception,
                                 final int configSize) {
        Map<String, String> payloads = new HashMap<>(4);

        payloads.put("appId", appid);
        payloads.put("update_time", String.valueOf(updateTime));
        if (!TextUtils.isEmpty(exception)) {
            payloads.put("exception", exception);
        }

        // Example: a configuration of 2,000,000 bytes is reported, while one of 500,000 bytes
        // produces no size field.
        if (configSize > MAX_CONFIG_SIZE) {
            payloads.put("config_size_ex", String.valueOf(configSize));
        }

        return WarnEvent.create("00008|065", payloads);
    }
}
