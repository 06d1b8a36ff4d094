/*
 * Base for analytics events. On construction each instance gets a process-wide increasing id, a
 * trimmed event id, its creation time and a private copy of its parameters, while package code
 * fills in origin, user and network fields later. Parameters are read either as a fresh copy or,
 * by subclasses, as the stored map. isParamsIllegal checks their total encoded size against a
 * limit. A concurrent tag map lets package code attach and remove extra values.
 */
package com.vivo.analytics.core.event;

import android.text.TextUtils;

import com.vivo.analytics.core.log.VivoLog;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class Event {
    /**延时上报*/
    public static final int ORIGIN_TYPE_DELAY = 11;
    /**实时上报*/
    public static final int ORIGIN_TYPE_IMMEDIATE = 10;
    /**路劲事件*/
    public static final int EVENT_TYPE_TRACE = 101;
    /**独立事件*/
    public static final int EVENT_TYPE_SINGLE = 102;
    /** 监控事件*/
    public static final int EVENT_TYPE_MONITOR = 103;
    /**告警事件*/
    public static final int EVENT_TYPE_WARN = 104;
    /**未定义类型*/
    public static final int EVENT_TYPE_UN_KNOW = -1;
    /** 上报类型 */
    public static final int UPLOAD_TYPE_DELAY = 0;
    public static final int UPLOAD_TYPE_IMMEDIATE = 1;

    /**
     * Upper bound, in bytes of the default charset, on the summed length of all parameter keys and
     * values.
     */
    public static final int LIMIT_PARAMS_LENGTH = 20000;
    /**
     * Shared counter starting at 1; getAndIncrement gives each event a distinct id even when
     * events are created on different threads.
     */
    private static AtomicInteger sIdGenerator = new AtomicInteger(1);
    private final int id;
    private final int eventType;
    private final String eventId;
    private Map<String,Object> tags = new ConcurrentHashMap<>(4);
    private int originType;
    private String userId;
    /** 事件实际创建时间(毫秒) */
    private final long createTime;
    private String netType;
    private String netName;
    private Map<String,String> params;

    protected Event(String eventId, Map<String,String> kv, int eventType){
        this.id = sIdGenerator.getAndIncrement();
        // eventId must not be null, since trim is called on it directly.
        this.eventId = eventId.trim();
        this.createTime = System.currentTimeMillis();
        this.eventType = eventType;
        assignmentParams(kv);
    }

    public int getId() {
        return id;
    }

    void setOriginType(int originType){
        this.originType = originType;
    }
    void setUserId(String userId) {
        this.userId = userId;
    }
    void setNetType(String netType) {
        this.netType = netType;
    }
    void setNetName(String netName) {
        this.netName = netName;
    }

    public int getEventType() {
        return eventType;
    }
    public String getEventId() {
        return eventId;
    }
    public int getOriginType() {
        return originType;
    }
    public String getUserId() {
        return userId;
    }
    public long getCreateTime() {
        return createTime;
    }
    public String getNetType() {
        return netType;
    }
    public String getNetName() {
        return netName;
    }
    protected Map<String, String> getParamsInternal() {
        return params;
    }
    /**
     * Returns a new HashMap on each call, so callers may change it without touching the event.
     */
    public Map<String,String> getParams(){
        return new HashMap<>(params);
    }

    /**
     * A null or empty map is replaced by the shared immutable empty map; otherwise the entries are
     * copied, so later changes to the caller's map do not reach the event.
     */
    private void assignmentParams(Map<String, String> params){
        if(params != null && !params.isEmpty()) {
            this.params = new HashMap<>(params);
        }else{
            this.params = Collections.emptyMap();
        }
    }

    public boolean isParamsIllegal() {
        // Example: with UTF-8 as the default charset, key "k" and a value of two Chinese
        // characters count 1 + 6 = 7 bytes; empty keys or values add nothing, and the result is
        // true only above 20000.
        int totalLen = 0;
        if(params != null && !params.isEmpty()){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String k = entry.getKey();
                String v = entry.getValue();
                if (!TextUtils.isEmpty(k)) {
                    totalLen += k.getBytes(Charset.defaultCharset()).length; // utf-8占用一个汉字占用三个字节，gbk占用两个字节
                }
                if (!TextUtils.isEmpty(v)) {
                    totalLen += v.getBytes(Charset.defaultCharset()).length; // utf-8占用一个汉字占用三个字节，gbk占用两个字节
                }
            }
        }
        return totalLen > LIMIT_PARAMS_LENGTH ? true : false;
    }

    void setTag(String key, Object value) {
        tags.put(key, value);
    }
    Object getTag(String key) {
        return tags.get(key);
    }
    void removeTag(String key) {
        this.tags.remove(key);
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append("[").append("id:").append(id).append("]")
                .append("eventId:").append(eventId).append("]")
                .append("[").append("originType:").append(originType).append("]")
                .append("[").append("createTime:").append(createTime).append("]")
                .append("[").append("params:").append(VivoLog.SENSITIVE_ENABLED ? params : "-").append("]")
                .toString();
    }
}
