package com.vivo.analytics.core.event;

import com.vivo.analytics.config.Config;
import com.vivo.analytics.core.util.NetworkUtils;
import com.vivo.analytics.monitor.MonitorEvent;
import com.vivo.analytics.single.SingleEvent;

import org.json.JSONObject;

/**
 * 访问事件的内部字段与标签
 */
public final class EventUtils {
    public static final String TAG_APP_KEY = "appKey";
    public static final String TAG_UNIQUE_ID = "uniqueId";
    public static final String TAG_DEVICE_ID = "deviceId";
    private static final String TAG_JSON = "json";
    private static final String TAG_LENGTH = "length";
    private static final String TAG_IMMEDIATE = "immediate";
    private static final String TAG_FORBIDDEN = "forbidden";

    private EventUtils() { }

    public static Event toMonitorEvent(SingleEvent event) {
        return new MonitorEvent(event.getEventId(), event.getStartTime(), event.getDuration(), event.getParams());
    }

    /**
     * 事件进入流水线前：上报方式、用户标识和当前网络
     */
    public static void prepare(Event event, int originType, String userId) {
        event.setOriginType(originType);
        event.setUserId(userId);
        event.setNetType(String.valueOf(NetworkUtils.getNetType()));
        event.setNetName(NetworkUtils.getNetName());
    }

    public static boolean isDelayUpload(Event event) {
        return event.getOriginType() == Event.ORIGIN_TYPE_DELAY;
    }

    /**
     * 事件带有延迟上报的标识（originType 11），由过滤规则直接放入延迟缓存
     */
    public static boolean hasDelayFlag(Event event) {
        return isDelayUpload(event);
    }

    public static boolean isRealtime(Event event) {
        return event.getOriginType() == Event.ORIGIN_TYPE_IMMEDIATE;
    }

    public static void setAppKey(Event event, String appKey) {
        setTagValue(event, TAG_APP_KEY, appKey);
    }

    public static void setUniqueId(Event event, String uniqueId) {
        setTagValue(event, TAG_UNIQUE_ID, uniqueId);
    }

    public static void setDeviceId(Event event, String deviceId) {
        setTagValue(event, TAG_DEVICE_ID, deviceId);
    }

    public static Object getTag(Event event, String key) {
        return event.getTag(key);
    }

    public static void setEventJson(String appId, Event event, JSONObject json) {
        event.setTag(TAG_JSON, json.toString());
    }

    public static String getEventJson(Event event) {
        return (String) event.getTag(TAG_JSON);
    }

    public static void clearParamMap(Event event) {
        event.getParamsInternal().clear();
    }

    public static void setEventLength(Event event, int length) {
        event.setTag(TAG_LENGTH, length);
    }

    /**
     * 内存缓存中按事件json的字节数计算占用
     */
    public static int getEventLength(Event event) {
        Object length = event.getTag(TAG_LENGTH);
        return length instanceof Integer ? (Integer) length : 0;
    }

    /**
     * 事件配置要求不受网络限制、优先上报
     */
    public static boolean isImmediate(Event event) {
        return Boolean.TRUE.equals(event.getTag(TAG_IMMEDIATE));
    }

    public static boolean isForbiddenEvent(Event event) {
        return Boolean.TRUE.equals(event.getTag(TAG_FORBIDDEN));
    }

    public static boolean isNetRestricted(Event event, int netType, int limit) {
        return limit == Config.NET_WIFI && netType != 1;
    }

    private static void setTagValue(Event event, String key, String value) {
        if (value != null) {
            event.setTag(key, value);
        }
    }
}
