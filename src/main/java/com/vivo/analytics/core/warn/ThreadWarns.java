/*
 * Builds warn events about work done on a thread: a thread name, a handler name, a message code
 * and a cpuSpend value. create returns a recording warn when a shared WarnContext exists and a
 * no-op one otherwise. The recording warn saves its four values as JSON in buildContent. toEvents
 * turns each cached entry back into one event, leaving out the handler name when it is empty and
 * the message code when it is negative.
 */
package com.vivo.analytics.core.warn;

import android.text.TextUtils;

import com.vivo.analytics.core.cache.CacheItem;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.log.VivoLog;
import com.vivo.analytics.core.monitor.BaseWarn;
import com.vivo.analytics.core.monitor.Warn;
import com.vivo.analytics.core.monitor.WarnContext;
import com.vivo.analytics.core.monitor.WarnEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ThreadWarns {

    public static Warn create(String threadName, String handleName, int msgWhat, long cpuSpend) {
        WarnContext context = WarnContext.getInstance();
        // Without a shared context no recording warn is made, so callers still get a Warn but
        // nothing is stored.
        if (context != null) {
            return new RealThreadWarn(context, threadName, handleName, msgWhat, cpuSpend);
        } else {
            return new EmptyThreadWarn();
        }
    }

    @Deprecated
    public static Warn create(final WarnContext context) {
        // Passes empty names and a msgWhat of -1, so events built from it carry only threadName
        // (empty) and cpuSpend 0.
        return new RealThreadWarn(context, "", "", -1, 0);
    }

    private static class RealThreadWarn extends BaseWarn {
        private static final String TAG = "RealThreadWarn";
        private String threadName;
        private String handlerName;
        private int msgWhat;
        private long cpuSpend;

        private RealThreadWarn(final WarnContext context, String threadName,
                               String handleName, int msgWhat, long cpuSpend) {
            super(context, true, "0", "00006|065");
            this.threadName = threadName;
            this.handlerName = handleName;
            this.msgWhat = msgWhat;
            this.cpuSpend = cpuSpend;
        }

        @Override
        protected String buildContent() {
            JSONObject obj = new JSONObject();
            try {
                obj.put("threadName", this.threadName);
                obj.put("cpuSpend", this.cpuSpend);
                obj.put("handlerName", this.handlerName);
                obj.put("msgWhat", this.msgWhat);
            } catch (Exception e) {
                if (VivoLog.LOG_ENABLED) {
                    VivoLog.error(TAG, "toJsonString()", e);
                }
            }

            return obj.toString();
        }

        @Override
        protected List<Event> toEvents(final List<CacheItem> caches) {
            int size = caches.size();
            List<Event> events = new ArrayList<>(size);
            for (CacheItem cache : caches) {
                try {
                    JSONObject obj = new JSONObject(cache.getContent());
                    // The defaults match the deprecated factory (empty names, cpuSpend 0, msgWhat
                    // -1), so buildEvent leaves out a missing handler name or message code.
                    String threadName = obj.optString("threadName", "");
                    long cpuSpend = obj.optLong("cpuSpend", 0L);
                    String handlerName = obj.optString("handlerName", "");
                    int msgWhat = obj.optInt("msgWhat", -1);
                    events.add(buildEvent(threadName, handlerName, msgWhat, cpuSpend));
                } catch (Exception e) {
                    if (VivoLog.LOG_ENABLED) {
                        VivoLog.error(TAG, "toWarnEvent()", e);
                    }
                }
            }
            return events;
        }

        private WarnEvent buildEvent(final String threadName, final String handlerName,
                                     final int msgWhat, final long cpuSpend) {
            // threadName and cpuSpend are always present; the other two depend on their values.
            Map<String, String> params = new HashMap<>(3);
            params.put("threadName", threadName);
            params.put("cpuSpend", String.valueOf(cpuSpend));
            // An empty handler name is omitted, and msgWhat is kept only at 0 or above, e.g. -1 is
            // dropped and 0 is reported.
            if (!TextUtils.isEmpty(handlerName)) {
                params.put("handlerName", handlerName);
            }
            if (msgWhat >= 0) {
                params.put("msgWhat", String.valueOf(msgWhat));
            }
            return WarnEvent.create("00006|065", params);
        }
    }

    /**
     * No-op warn: flush reports success and there are never any events.
     */
    private static class EmptyThreadWarn implements Warn {

        @Override
        public List<Event> buildEvents(boolean reset) {
            return Collections.emptyList();
        }

        @Override
        public boolean flush() {
            return true;
        }
    }
}
