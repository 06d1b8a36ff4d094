package com.vivo.analytics.core.process.dispatch;

import com.vivo.analytics.core.cache.EventRecord;
import com.vivo.analytics.core.config.ConfigManager;
import com.vivo.analytics.core.config.EventConfig;
import com.vivo.analytics.core.event.BaseSingleEvent;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.event.EventUtils;
import com.vivo.analytics.core.log.VivoLog;
import com.vivo.analytics.trace.TraceEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 上报数据的格式：{"common": 应用信息, "events": [事件...]}
 */
public final class Dispatcher {
    private static final String TAG = "Dispatcher";

    /**
     * 应用信息，作为会话标记的数据保存
     */
    public JSONObject buildAppJson(String appId) {
        ConfigManager configManager = ConfigManager.getInstance();
        JSONObject json = new JSONObject(configManager.getCommonParams());
        try {
            json.put("appId", appId);
            json.put("appKey", configManager.getAppKey(appId));
            json.put("imei", String.valueOf(configManager.getImei(null)));
        } catch (JSONException e) {
            VivoLog.error(TAG, "buildAppJson()", e);
        }
        return json;
    }

    public JSONObject buildEventJson(Event event) {
        try {
            JSONObject json = new JSONObject();
            json.put("eventId", event.getEventId());
            json.put("eventType", event.getEventType());
            json.put("originType", event.getOriginType());
            json.put("createTime", event.getCreateTime());
            json.put("userId", event.getUserId());
            json.put("netType", event.getNetType());
            json.put("netName", event.getNetName());
            json.put("params", new JSONObject(event.getParams()));
            json.put(EventUtils.TAG_APP_KEY, EventUtils.getTag(event, EventUtils.TAG_APP_KEY));
            json.put(EventUtils.TAG_UNIQUE_ID, EventUtils.getTag(event, EventUtils.TAG_UNIQUE_ID));
            json.put(EventUtils.TAG_DEVICE_ID, EventUtils.getTag(event, EventUtils.TAG_DEVICE_ID));
            if (event instanceof BaseSingleEvent) {
                json.put("startTime", ((BaseSingleEvent) event).getStartTime());
                json.put("duration", ((BaseSingleEvent) event).getDuration());
            } else if (event instanceof TraceEvent) {
                TraceEvent trace = (TraceEvent) event;
                json.put("traceType", trace.isJump() ? TraceEvent.TYPE_JUMP : TraceEvent.TYPE_COMMON);
                json.put("traceId", trace.getTraceId());
                Map<String, String> pierce = trace.getCommitPierceParams();
                if (pierce != null) {
                    json.put("pierceParams", new JSONObject(pierce));
                }
            }
            return json;
        } catch (JSONException e) {
            VivoLog.error(TAG, "buildEventJson()", e);
            return null;
        }
    }

    /**
     * 立即上报的数据
     */
    public String encode(EventConfig config, List<Event> events) {
        try {
            JSONArray array = new JSONArray();
            for (Event event : events) {
                String json = EventUtils.getEventJson(event);
                if (json != null) {
                    array.put(new JSONObject(json));
                }
            }
            return new JSONObject().put("common", buildAppJson(config.getAppId())).put("events", array).toString();
        } catch (Exception e) {
            VivoLog.error(TAG, "encode()", e);
            return null;
        }
    }

    /**
     * 延迟上报的数据，应用信息取自事件所属的会话标记
     */
    public String buildUploadJson(EventConfig config, List<EventRecord> records, EventRecord session) {
        try {
            JSONArray array = new JSONArray();
            for (EventRecord record : records) {
                array.put(new JSONObject(record.getData()));
            }
            return new JSONObject().put("common", new JSONObject(session.getData())).put("events", array).toString();
        } catch (Exception e) {
            VivoLog.error(TAG, "buildUploadJson()", e);
            return null;
        }
    }

    /**
     * @param parentId 当前会话标记的id
     */
    public List<EventRecord> convert(List<Event> events, int parentId) {
        List<EventRecord> records = new ArrayList<>(events.size());
        for (Event event : events) {
            String json = EventUtils.getEventJson(event);
            if (json == null) {
                continue;
            }
            EventRecord record = new EventRecord();
            record.setEventId(event.getEventId());
            record.setData(json);
            record.setParentId(parentId);
            record.setTimestamp(event.getCreateTime());
            record.setSize(json.getBytes(Charset.defaultCharset()).length);
            record.setOriginType(event.getOriginType());
            records.add(record);
        }
        return records;
    }
}
