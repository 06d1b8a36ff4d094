/*
 * Turns a JSON command into a delayed trace event and hands it to VivoTracker.onDelayEvent.
 * parseJson builds a TraceEvent from event_id, event_type, params, preparams and isIntercept and
 * stores it in traceEvent. executeCommand relies on an earlier parseJson call having set that
 * field.
 */
package com.vivo.analytics.web;

import android.content.Context;

import com.vivo.analytics.VivoTracker;
import com.vivo.analytics.core.util.JsonUtil;
import com.vivo.analytics.trace.TraceEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ReportDelayCommand extends BaseReportCommand{
    private static final String INTERCEPT_KEY = "isIntercept";
    protected TraceEvent traceEvent;

    public ReportDelayCommand(Context context, OnCommandExcuteCallback callback) {
        super(context,callback);
    }

    @Override
    public void parseJson(JSONObject data) {
        String eventId = JsonUtil.getString(data,"event_id","");
        int eventType = JsonUtil.getInt(data, "event_type", 0);
        Map<String, String> map = parseParams(data, "params");
        Map<String, String> prepierceMap = parseParams(data, "preparams");
        traceEvent = new TraceEvent(eventId, eventType, map);
        // Pierce parameters are attached only when preparams yields at least one entry; if the
        // object is absent or empty, the event has none.
        if (null != prepierceMap && prepierceMap.size() > 0) {
            traceEvent.setPierceParams(prepierceMap);
        }
        // The intercept flag is always set and defaults to false when the key is missing.
        boolean isIntercept = JsonUtil.getBoolean(data, INTERCEPT_KEY, false);
        traceEvent.setInterceptPierce(isIntercept);
    }
    /**
     * Returns null when JsonUtil finds no object under key; otherwise returns a map from each key
     * to its string value, with "" as the fallback for each value.
     */
    private Map<String, String> parseParams(JSONObject data, String key) {
        JSONObject paramsData = JsonUtil.getJSONObject(data, key);
        if(paramsData == null) return null;
        Iterator<String> it = paramsData.keys();
        Map<String, String> map = null;
        if(null != it){
            map = new HashMap<String, String>();
            while (it.hasNext()){
                String k = it.next();
                map.put(k,JsonUtil.getString(paramsData,k,""));
            }
        }
        return map;
    }

    @Override
    public void executeCommand() {
        VivoTracker.onDelayEvent(traceEvent);
    }
}
