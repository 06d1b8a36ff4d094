/*
 * Records one problem seen during an HTTP request and reports batches of them as warn events. A
 * record method sets the type and its fields. buildContent writes the fields common to all types
 * plus those of the current type into a JSON string. toEvents parses cached strings back and packs
 * them into events of up to 50 entries each.
 */
package com.vivo.analytics.core.warn;

import com.vivo.analytics.core.cache.CacheItem;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.log.VivoLog;
import com.vivo.analytics.core.monitor.BaseWarn;
import com.vivo.analytics.core.monitor.WarnContext;
import com.vivo.analytics.core.monitor.WarnEvent;
import com.vivo.analytics.core.net.HttpRequest;
import com.vivo.security.e;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpWarn extends BaseWarn {
    static final int TYPE_NONE = -1;
    static final int TYPE_SPEED = 1;
    static final int TYPE_EXCEPTION = 2;
    static final int TYPE_SIZE = 3;
    static final int TYPE_HTTP_ERROR = 4;
    static final int TYPE_NET_ERROR = 5;
    static final int TYPE_RESPONSE = 6;

    private static final String TAG = "HttpWarn";

    private String appId;
    private String url;
    private String exceptionInfo;

    /**
     * Each record call overwrites the type, so only the last one decides which fields buildContent
     * writes; with TYPE_NONE only the common fields are written.
     */
    private int type = TYPE_NONE;
    private int count;


    //上传的数据量变化
    private long size = 0L;
    private long beforeSize = 0L;
    private long afterSize = 0L;

    //http请求返回的错误码
    private int httpCode = 0;
    private String responseBody;

    //网络状态类型
    private int netType = -1;
    private long startTime = 0L;//请求开始的时间
    private long useTime = 0L;//请求耗时
    private long currentTime = 0L;//上报时当前时间
    private String securitySdk;

    private HttpWarn(WarnContext context) {
        super(context, true, "0", "00009|065");
    }

    /**
     * currentTime is taken here, when the warn is created, not when it is reported.
     */
    private HttpWarn(WarnContext context, String appId, String url, int count) {
        super(context, true, appId, "00009|065");
        this.appId = appId;
        this.url = url;
        this.count = count;
        currentTime = System.currentTimeMillis();

        try {
            // version of the security SDK
            securitySdk = e.a();
        } catch (Throwable e) {
            // Any Throwable from the call, including a linkage error, leaves securitySdk empty so
            // construction still succeeds.
            securitySdk = "";
            if (VivoLog.LOG_ENABLED) {
                VivoLog.error(TAG, "VivoSecurityCipher version is null!!");
            }
        }
    }

    public static HttpWarn create(final HttpRequest request) {
        return new HttpWarn(
                request.getWarnContext(),
                request.getAppId(),
                request.getUrl(),
                request.getCount());
    }

    @Deprecated
    public static HttpWarn create(final WarnContext context) {
        return new HttpWarn(context);
    }

    public String getAppId() {
        return appId;
    }

    public HttpWarn recordSizeChange(final long before, final long after) {
        type = TYPE_SPEED;
        beforeSize = before;
        afterSize = after;
        return this;
    }

    public HttpWarn recordException(final Throwable t) {
        type = TYPE_EXCEPTION;
        // Stores a formatted summary rather than the throwable, so the message is already cut to
        // 100 characters.
        exceptionInfo = ExceptionFormatter.format(t);
        return this;
    }

    public HttpWarn recordSize(final long size) {
        type = TYPE_SIZE;
        this.size = size;
        return this;
    }

    public HttpWarn recordHttpError(final int netType, final int status,
                                    final Throwable t, final long startTime, final long useTime) {
        // Keeps the network type, status code, formatted throwable and request timing;
        // recordNetError stores the same set without the status code.
        type = TYPE_HTTP_ERROR;
        this.netType = netType;
        httpCode = status;
        exceptionInfo = ExceptionFormatter.format(t);
        this.startTime = startTime;
        this.useTime = useTime;
        return this;
    }

    public HttpWarn recordNetError(final int netType, final Throwable t, final long startTime,
                                   final long useTime) {
        type = TYPE_NET_ERROR;
        this.netType = netType;
        this.startTime = startTime;
        this.useTime = useTime;
        exceptionInfo = ExceptionFormatter.format(t);
        return this;
    }

    public HttpWarn recordResponse(int netType, int httpCode, String response) {
        type = TYPE_RESPONSE;
        this.netType = netType;
        // Only the first 30 characters of the response are kept, e.g. a 45-character body keeps
        // characters 0 to 29; a null response stays null and is left out of the content.
        final int limit = 30;
        final String res = (response != null && response.length() > limit)
                ? response.substring(0, limit) : response;
        this.httpCode = httpCode;
        responseBody = res;
        return this;
    }

    @Override
    protected String buildContent() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("appId", appId);
            // All numbers are stored as strings, and they stay strings when toEvents copies the
            // objects into its arrays.
            obj.put("type", String.valueOf(type));
            obj.put("url", url);
            obj.put("count", String.valueOf(count));
            obj.put("current", String.valueOf(currentTime));
            obj.put("securitySdk", securitySdk);
            // Fields from earlier record calls remain set but are written only when they belong to
            // the current type.
            switch (type) {
                case TYPE_SPEED:
                    obj.put("beforeSize", String.valueOf(beforeSize));
                    obj.put("afterSize", String.valueOf(afterSize));
                    break;
                case TYPE_EXCEPTION:
                    obj.put("exception", exceptionInfo);
                    break;
                case TYPE_SIZE:
                    obj.put("size", String.valueOf(size));
                    break;
                case TYPE_HTTP_ERROR:
                    obj.put("netType", String.valueOf(netType));
                    obj.put("httpCode", String.valueOf(httpCode));
                    obj.put("exception", String.valueOf(exceptionInfo));
                    obj.put("startTime", String.valueOf(startTime));
                    obj.put("useTime", String.valueOf(useTime));
                    break;
                case TYPE_NET_ERROR:
                    obj.put("netType", String.valueOf(netType));
                    obj.put("exception", String.valueOf(exceptionInfo));
                    obj.put("startTime", String.valueOf(startTime));
                    obj.put("useTime", String.valueOf(useTime));
                    break;
                case TYPE_RESPONSE:
                    obj.put("netType", String.valueOf(netType));
                    obj.put("httpCode", String.valueOf(httpCode));
                    obj.put("response", responseBody);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            if (VivoLog.LOG_ENABLED) {
                VivoLog.error(TAG, "toJsonString()", e);
            }
        }
        return obj.toString();
    }

    @Override
    protected List<Event> toEvents(List<CacheItem> caches) {
        // Example: 120 cached entries give arrays of 50, 50 and 20, so three events; an empty list
        // gives no events. A new array is opened at every index divisible by 50, and the previous
        // array is emitted first.
        final int total = caches.size();

        final int avg = 50;
        final int size = (total % avg) + 1;

        List<Event> events = new ArrayList<>(size);
        JSONArray array = null;
        CacheItem cache;


        // every group of 50 cached entries is reported as one event
        for (int i = 0; i < total; i++) {
            if (i % avg == 0) {
                if (array != null) {
                    events.add(buildEvent(array));
                }
                array = new JSONArray();
            }
            // An entry that fails to parse is logged and skipped, so a group can hold fewer than
            // 50 objects.
            try {
                cache = caches.get(i);
                JSONObject errObj = new JSONObject(cache.getContent());
                array.put(errObj);
            } catch (Exception e) {
                if (VivoLog.LOG_ENABLED) {
                    VivoLog.debug(TAG, "toWarnEvent() exception", e);
                }
            }
        }

        // Emits the last, possibly partial group; the length check skips a group in which every
        // entry failed to parse.
        if (array != null && array.length() > 0) {
            events.add(buildEvent(array));
        }

        return events;
    }

    private static WarnEvent buildEvent(final JSONArray array) {
        Map<String, String> params = new HashMap<>(2);
        // error_params holds the group as JSON text and error_count holds its size.
        params.put("error_params", array.toString());
        params.put("error_count", String.valueOf(array.length()));
        return WarnEvent.create("00009|065", params);
    }
}
