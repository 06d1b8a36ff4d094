/*
 * Drops events the app config forbids before any other processing. When the whole app is
 * forbidden, it interrupts the chain and reports the entire batch with CODE_APPID_FORBID.
 * Otherwise it applies per-event config to every event, removes the events that config marks as
 * forbidden, and reports them together with CODE_EVENT_FORBID.
 */
package com.vivo.analytics.core.process.task;

import com.vivo.analytics.Callback;
import com.vivo.analytics.core.callback.CallbackResult;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.event.EventUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import static com.vivo.analytics.core.log.VivoLog.LOG_ENABLED;
import static com.vivo.analytics.core.log.VivoLog.debug;

public class ForbidEventTask extends BaseTask<List<Event>, List<Event>> {

    public ForbidEventTask() {
        super("v-event-forbid");
    }

    @Override
    protected List<Event> process(List<Event> input) {
        if (cacheManager.getAppConfig().isForbidden()) {
            // The input list is reported and returned unchanged, and interrupt() is called before
            // the callback is dispatched.
            interrupt();
            StringBuilder sb = new StringBuilder();
            sb.append("appId: ").append(appId).append("is forbidden !");
            if (LOG_ENABLED) {
                sb.append(" events:").append(input);
            }
            String msg = sb.toString();

            dispatcher.dispatch(CallbackResult.obtain()
                    .setResult(appId
                            , input
                            , Callback.CODE_APPID_FORBID
                            , msg));
        } else {
            List<Event> forbidEvent = new ArrayList<>(1);
            Iterator<Event> iterator = input.iterator();
            while (iterator.hasNext()) {
                boolean result;
                Event event = iterator.next();
                // Event config is applied to every event before the forbidden check, and that
                // check reads the event after the config is applied. The result is only logged.
                result = cacheManager.getAppConfig().appendEventConfig(event);
                if (LOG_ENABLED) {
                    debug("Task", "append event config result: " + result);
                }
                if (EventUtils.isForbiddenEvent(event)) {
                    // Removed in place, so the following init and filter tasks get only permitted
                    // events.
                    iterator.remove();
                    forbidEvent.add(event);
                }
            }

            if (!forbidEvent.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                sb.append("these events have been forbidden !");
                if (LOG_ENABLED) {
                    sb.append(" forbid events:").append(forbidEvent);
                }
                String msg = sb.toString();

                dispatcher.dispatch(CallbackResult.obtain()
                        .setResult(appId
                                , forbidEvent
                                , Callback.CODE_EVENT_FORBID
                                , msg));
            }
        }

        return input;
    }
}
