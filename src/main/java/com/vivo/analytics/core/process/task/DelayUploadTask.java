/*
 * Uploads one queried segment of stored event records and reports the outcome. Records from the
 * segment are serialized into an upload JSON, sent synchronously through the core HTTP client, and
 * the segment is marked for deletion only after the server reports success. The outcome goes out
 * as a CallbackResult. A null segment or empty JSON still produces a callback, with
 * CODE_NO_JSON_DATA. Successful uploads add to the success and data-cost statistics.
 */
package com.vivo.analytics.core.process.task;

import android.text.TextUtils;

import com.vivo.analytics.Callback;
import com.vivo.analytics.core.cache.EventRecord;
import com.vivo.analytics.core.cache.EventSegment;
import com.vivo.analytics.core.callback.CallbackResult;
import com.vivo.analytics.core.config.EventConfig;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.net.HttpRequest;
import com.vivo.analytics.core.net.HttpResponse;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import static com.vivo.analytics.core.log.VivoLog.LOG_ENABLED;
import static com.vivo.analytics.core.log.VivoLog.SENSITIVE_ENABLED;
import static com.vivo.analytics.core.log.VivoLog.debug;
import static com.vivo.analytics.core.log.VivoLog.info;

public class DelayUploadTask extends BaseTask<EventSegment, EventSegment> {

    private static final String TAG = "DelayUploadTask";

    public DelayUploadTask() {
        super("v-delay-upload");
    }

    public DelayUploadTask(String action) {
        super("v-delay-upload", action);
    }

    @Override
    protected EventSegment process(EventSegment input) {
        if (LOG_ENABLED) {
            info(TAG, "apply:" + input + ", " + cacheManager.getEventType());
        }

        if (input != null) {
            List<EventRecord> entities = input.entities;
            // Only ids of records with the immediate origin type go into the request. Delay-origin
            // records are sent without their id in this set.
            Set<String> eventIds = new HashSet<>();
            for (EventRecord eventRecord : entities) {
                if (eventRecord.getOriginType() == Event.ORIGIN_TYPE_IMMEDIATE) {
                    eventIds.add(eventRecord.getEventId());
                }
            }
            EventConfig appConfig = cacheManager.getAppConfig();
            int upType = cacheManager.getEventType();
            // The JSON is built before the segment's entities are cleared, and the local list
            // reference is kept for the success count.
            String json = cacheManager.getDispatcher().buildUploadJson(appConfig, entities, input.session);

            input.clearEntities();

            if (!TextUtils.isEmpty(json)) {
                // The request and its execute() call block the executor thread, which is the
                // shared IO pool in the delay chain.
                HttpRequest request = core.getHttpClient().newRequest(json, input.count, upType, false,
                        eventIds, core, cacheManager.getAppConfig(), cacheManager.getTrafficStats());
                HttpResponse response = core.getHttpClient().send(request).execute();
                reportResult(response, upType, json, entities, input);
            } else {
                // With no JSON the records are kept, not deleted, so a later query can return them
                // again.
                input.setDeleted(false);
                // The message is null when logging is off.
                String msg = LOG_ENABLED ? "null json data! eventType:" + upType : null;

                dispatcher.dispatch(CallbackResult.obtain()
                        .setResult(appId
                                , Callback.CODE_NO_JSON_DATA
                                , action
                                , msg));
            }
        } else {
            // A null segment stops the chain and decrements the shared sending counter that
            // uploadDelay checks. Once it reaches zero, non-continue delay uploads are accepted
            // again.
            interrupt();
            int sendingCount = cacheManager.getDelaySendingCount().decrementAndGet();
            if (LOG_ENABLED) {
                debug(TAG, "segment is null ,Decrement one sending delay , current : " + sendingCount);
            }
            dispatcher.dispatch(CallbackResult.obtain()
                    .setResult(appId
                            , Callback.CODE_NO_JSON_DATA
                            , action
                            , "null json data!"));
        }
        return input;
    }

    /**
     * Every branch sets the deletion flag before dispatching, and the flag is true only on server
     * success.
     */
    private void reportResult(HttpResponse response, int upType, String json
            , List<EventRecord> entities, EventSegment input) {
        String msg;
        boolean isSuccess;

        if (!response.isNetworkOk()) {
            input.setDeleted(false);
            msg = buildReportJson("has occurred a network exception! ", upType, json);
            // The reported code is the network error code plus 200. For example, error code 5 is
            // reported as 205.
            dispatcher.dispatch(CallbackResult.obtain()
                    .setResult(appId
                            , response.error.getCode() + 200
                            , action
                            , msg));
            isSuccess = false;
        } else {
            if (LOG_ENABLED) {
                info(TAG, response.toString());
            }
            if (response.isSuccess()) {
                input.setDeleted(true);
                msg = buildReportJson("upload data successfully!!", upType, json);
                dispatcher.dispatch(CallbackResult.obtain()
                        .setResult(appId
                                , Callback.CODE_UPLOAD_SUCCEED
                                , action
                                , msg));
                isSuccess = true;
            } else {
                input.setDeleted(false);
                msg = buildReportJson("server return exception! ", upType, json);
                dispatcher.dispatch(CallbackResult.obtain()
                        .setResult(appId
                                , Callback.CODE_NET_SERVER_EXCEPTION
                                , action
                                , msg));
                isSuccess = false;
            }
        }

        // 上报成功后记录统计
        if (isSuccess) {
            // The success count is the number of records in the segment.
            statistics.addSuccessTime(entities.size(), 0)
                    .flush();
            // Data cost is recorded only when netType is neither 1 nor negative.
            if (response.netType != 1 && response.netType > -1) {
                statistics.addDataCost(response.getSentBytes(), 0)
                        .flush();
            }
        }
    }

    /**
     * Wraps the message, event type and payload into JSON only when sensitive logging is on and
     * the payload is not empty. Otherwise, and when building the JSON fails, it returns the plain
     * message.
     */
    private String buildReportJson(final String msg, int eventType, final String json) {
        if (SENSITIVE_ENABLED && !TextUtils.isEmpty(json)) {
            try {
                JSONObject jo = new JSONObject();
                jo.put("msg", msg);
                jo.put("eventType", eventType);
                jo.put("data", json);
                return jo.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return msg;
            }
        }

        return msg;
    }
}
