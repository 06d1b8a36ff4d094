/*
 * Web command that builds a single event from the page's JSON during parsing. Once executeCommand
 * is posted to the main thread, it hands the event to the tracker's delayed-event call.
 */
package com.vivo.analytics.web;

import android.content.Context;

import com.vivo.analytics.VivoTracker;
import com.vivo.analytics.core.log.VivoLog;
import com.vivo.analytics.core.util.JsonUtils;
import com.vivo.analytics.single.SingleEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 单条上报的事件，延迟上传 --
 *
 */
public class ReportSingleDelayCommand extends BaseReportCommand {
    private static final String TAG = "ReportSingleDelayCommand";
    private SingleEvent singleEvent;

    public ReportSingleDelayCommand(Context context, OnCommandExcuteCallback callback) {
        super(context, callback);
        if (VivoLog.LOG_ENABLED) {
            VivoLog.info(TAG, "ReportSingleDelayCommand() enter");
        }
    }

    @Override
    public void parseJson(JSONObject parameters) {
        if (parameters != null) {
            // Missing keys fall back to an empty id and to "0" for both start time and duration.
            String eventId = JsonUtils.getString(parameters, "event_id", "");
            String eventStart = JsonUtils.getString(parameters, "start_time", "0");
            String eventDuration = JsonUtils.getString(parameters, "duration", "0");
            Map<String, String> dataMap = new HashMap<String, String>();
            // When params is absent the map stays empty. Otherwise every key is copied, with its
            // value read as a string that defaults to empty text.
            JSONObject jsonObject = JsonUtils.getJsonObject(parameters, "params");
            Iterator<?> jsonKeys = null;
            if (jsonObject != null) {
                jsonKeys = jsonObject.keys();
            }
            while (jsonKeys != null && jsonKeys.hasNext()) {
                String jsonKey = (String) jsonKeys.next();
                String fore = JsonUtils.getString(jsonObject, jsonKey, "");
                dataMap.put(jsonKey, fore);
            }
            // For example, {"event_id":"e1","params":{"k":"v"}} yields id e1, start "0", duration
            // "0" and params {k=v}.
            singleEvent = new SingleEvent(eventId, eventStart, eventDuration, dataMap);
        }
    }

    @Override
    public void executeCommand() {
        // Stays null when empty parameters made the base class skip parsing, so only an error is
        // logged.
        if (singleEvent != null) {
            VivoTracker.onDelayEvent(singleEvent);
        } else {
            if (VivoLog.LOG_ENABLED) {
                VivoLog.error(TAG, "doExcute(),mSingleData is null .....");
            }
        }
    }
}
