/*
 * Turns a JSON command into a SingleEvent and reports it at once through
 * VivoTracker.onImmediateEvent. parseJson fills singleEvent and executeCommand sends it, so the
 * two must run in that order. A null payload leaves singleEvent null, and executeCommand then only
 * logs an error.
 */
package com.vivo.analytics.web;

import android.content.Context;

import com.vivo.analytics.VivoTracker;
import com.vivo.analytics.core.log.VivoLog;
import com.vivo.analytics.core.util.JsonUtil;
import com.vivo.analytics.single.SingleEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ReportSingleImmediateCommand extends BaseReportCommand {
    private static final String logTag = "ReportSingleImmeCommand";
    private SingleEvent singleEvent ;

    public ReportSingleImmediateCommand(Context context, OnCommandExcuteCallback callback) {
        super(context,callback);
        if(VivoLog.LOG_ENABLED) VivoLog.info(logTag,"ReportSingleImmeCommand() enter");
    }

    @Override
    public void parseJson(JSONObject data) {
        if(data!=null){
            String eventId = JsonUtil.getString(data,"event_id","");
            // start_time and duration stay strings, default to "0" when absent, and are passed to
            // SingleEvent unparsed.
            String startTime = JsonUtil.getString(data,"start_time","0");
            String duration = JsonUtil.getString(data,"duration","0");
            // params is always a non-null map. It stays empty when the payload has no params
            // object, because the iterator stays null and the loop body never runs.
            Map<String,String> params = new HashMap<String,String>();
            JSONObject paramsData = JsonUtil.getJSONObject(data,"params");
            Iterator<String> it = null;
            if(paramsData != null){
               it = paramsData.keys();
            }
            while (it != null && it.hasNext()) {
                String key = it.next();
                params.put(key,JsonUtil.getString(paramsData,key,""));
            }

            singleEvent = new SingleEvent(eventId,startTime,duration,params);
        }
    }

    @Override
    public void executeCommand() {
        // Covers executeCommand running before parseJson, or after a parseJson call that was given
        // null data.
        if(singleEvent == null){
            if(VivoLog.LOG_ENABLED) VivoLog.error(logTag,"doExcute(),mSingleData is null .....");
            return;
        }

        VivoTracker.onImmediateEvent(singleEvent);
    }
}
