/*
 * Prepares each incoming event for storage and removes the ones that cannot be stored. Each event
 * is stamped with the app key, unique id, device id and trace data. It is then serialized through
 * the dispatcher and accepted only if the JSON is no longer than 20000 bytes. Rejected events
 * leave the list, lose their trace, and are reported together in one callback. The list that
 * remains goes on to the next task.
 */
package com.vivo.analytics.core.process.task;

import com.vivo.analytics.Callback;
import com.vivo.analytics.core.callback.CallbackResult;
import com.vivo.analytics.core.config.ConfigManager;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.event.EventUtils;
import com.vivo.analytics.core.util.DeviceInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import static com.vivo.analytics.core.log.VivoLog.LOG_ENABLED;
import static com.vivo.analytics.core.log.VivoLog.SENSITIVE_ENABLED;
import static com.vivo.analytics.core.log.VivoLog.info;

public class EventInitTask extends BaseTask<List<Event>, List<Event>> {

    private static final String TAG = "EventInitTask";

    public EventInitTask() {
        super("v-event-init");
    }

    @Override
    protected List<Event> process(List<Event> input) {
        ConfigManager configManager = core.getConfigManager();
        List<Event> illegalEventList = new ArrayList<>(1);
        Iterator<Event> iterator = input.iterator();
        while (iterator.hasNext()) {
            Event event = iterator.next();
            // The app key and device id are looked up again for each event rather than once per
            // batch.
            EventUtils.setAppKey(event, configManager.getAppKey(appId));
            EventUtils.setUniqueId(event, String.valueOf(DeviceInfo.getUniqueId()));

            String deviceId = DeviceInfo.getDeviceId();
            if (deviceId == null) {
                // A missing device id is stored as the literal string "null", never as a null
                // value.
                deviceId = "null";
            }
            EventUtils.setDeviceId(event, deviceId);
            // 添加透传信息
            cacheManager.getTraceProvider().attachTrace(event);
            JSONObject eventJson = cacheManager.getDispatcher().buildEventJson(event);
            boolean legal = false;
            // update event json
            if (eventJson != null) {
                // The length is in bytes from the platform default charset, not in characters, so
                // multibyte text reaches the limit sooner.
                int eventLength = eventJson.toString().getBytes().length;
                // The limit is inclusive: a 20000-byte event is accepted and a 20001-byte event is
                // rejected. A null JSON is rejected too.
                if (eventLength <= 20000) {
                    legal = true;
                    if (LOG_ENABLED) {
                        info(TAG, "setEventJson-clearParamMap-setEventLength: " + event);
                    }
                    EventUtils.setEventJson(appId, event, eventJson);
                    // Once the JSON is stored, the param map is cleared, so later tasks must read
                    // the JSON rather than the params.
                    EventUtils.clearParamMap(event);
                    EventUtils.setEventLength(event, eventLength);
                }
            }

            if (!legal) {
                if (LOG_ENABLED) {
                    info(TAG, "illegal event, removeTrace: " + event);
                }

                // Removing through the iterator shrinks the caller's list in place, so the next
                // task never sees rejected events.
                iterator.remove();
                // The trace attached above is undone for a rejected event.
                cacheManager.getTraceProvider().removeTrace(event);
                illegalEventList.add(event);
            }
        }

        // All rejections in a batch go out as one callback with the full list. The event details
        // are added only when sensitive logging is on.
        if (!illegalEventList.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            sb.append("these events have exceed max length !!");
            if (SENSITIVE_ENABLED) {
                sb.append(" exceed MaxLength events:").append(illegalEventList);
            }
            String msg = sb.toString();

            dispatcher.dispatch(CallbackResult.obtain()
                    .setResult(appId
                            , illegalEventList
                            , Callback.CODE_EVENT_EXCEED_MAX_LENGTH
                            , msg));
        }
        return input;
    }
}
