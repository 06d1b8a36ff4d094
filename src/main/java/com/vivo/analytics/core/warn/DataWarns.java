/*
 * Counts reporting statistics per app and event type and turns them into warn events. create hands
 * out a persistent counter for every appId except "65", which gets a no-op implementation. The add
 * methods bump in-memory counters, and flush schedules a delayed save through the given Handler.
 * buildEvents emits one event per non-zero counter and can zero the counters and schedule another
 * save.
 */
package com.vivo.analytics.core.warn;

import android.content.Context;
import android.os.Handler;

import com.vivo.analytics.core.cache.PrefsCache;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.monitor.Warn;
import com.vivo.analytics.core.monitor.WarnEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DataWarns {//NOSONAR
    private static final String TAG = "DataWarns";

    public static DataWarn create(Context context, String appId, int eventType, Handler handler) {
        if (!"65".equals(appId)) {
            return new DelayedDataWarn(context, appId, eventType, handler);
        } else {
            return new EmptyDataWarn();
        }
    }

    /**
     * No-op implementation for the excluded app id: nothing is stored, flush reports success and
     * no events are ever built.
     */
    private static class EmptyDataWarn implements DataWarn {

        @Override
        public boolean flush() {
            return true;
        }

        @Override
        public List<Event> buildEvents(boolean reset) {
            return Collections.emptyList();
        }

        @Override
        public DataWarn addDeleteDelay(final int count) {
            return this;
        }

        @Override
        public DataWarn addCreateTime(final int count, final int delay) {
            return this;
        }

        @Override
        public DataWarn addDataCost(final long cost, final int delay) {
            return this;
        }

        @Override
        public DataWarn addWriteFailedDelay(final int count) {
            return this;
        }

        @Override
        public DataWarn addSuccessTime(final int count, final int delay) {
            return this;
        }
    }

    /**
     * Each add method returns the warn itself so calls can be chained; in DelayedDataWarn a delay
     * of 0 selects one counter and any other value selects the other.
     */
    public interface DataWarn extends Warn {
        DataWarn addDeleteDelay(final int count);
        //添加数据创建延时相关参数
        DataWarn addCreateTime(final int count, final int delay);
        //添加上报数据成本相关参数
        DataWarn addDataCost(final long cost, final int delay);
        //增加磁盘数据写入延时
        DataWarn addWriteFailedDelay(final int count);
        //添加上报成功延时相关参数
        DataWarn addSuccessTime(final int count, final int delay);
    }

    @PrefsCache.PrefFile(name = "warn-param-data")
    private static class DelayedDataWarn extends PrefsCache implements DataWarn {
        private static final int CREATE_DELAY_EVENT = 201;
        private static final int CREATE_IMD_EVENT = 202;
        private static final int DELETE_DELAY_EVENT = 301;
        private static final int DELETE_IMD_EVENT = 302;
        private static final int FLUSH_DELAY_MILLIS = 3000;
        private final Handler handler;
        private AppInfoProvider.AppInfo appInfo;
        private String appId;
        private int eventType;
        /**
         * Set when a flush task is posted and cleared after it has committed, so flush calls in
         * between post nothing new.
         */
        private volatile boolean scheduled = false;

        @Pref(key = "create-delay")
        private int createDelay = 0;

        @Pref(key = "create-imd")
        private int createImd = 0;

        @Pref(key = "success-delay")
        private int successDelay = 0;

        @Pref(key = "success-imd")
        private int successImd = 0;

        @Pref(key = "delete-delay")
        private int deleteDelay = 0;

        @Pref(key = "write-failed-delay")
        private int writeFailedDelay = 0;

        @Pref(key = "data-cost-delay")
        private long dataCostDelay = 0L;

        @Pref(key = "data-cost-imd")
        private long dataCostImd = 0L;

        private final Runnable flushTask;

        public DelayedDataWarn(Context context, String appId, int eventType, Handler handler) {
            super(context, appId + "-" + eventType);
            // Field initializers run only after super() returns, so values loaded here into the
            // @Pref fields are not reset to the zero initializers afterwards.
            loadValues(true);
            this.appId = appId;
            this.eventType = eventType;
            appInfo = AppInfoProvider.create(context, appId, "");
            this.handler = handler;

            flushTask = new Runnable() {

                @Override
                public void run() {

                    // The flag is cleared only after the commit, so the next flush after this
                    // point schedules a fresh save.
                    commitValues();
                    scheduled = false;
                }

            };
        }

        @Override
        public DataWarn addCreateTime(int count, int delay) {
            // A delay of 0 counts toward the delay counter and any other value toward the imd
            // counter; e.g. addCreateTime(5, 1) adds 5 to createImd. addSuccessTime and
            // addDataCost split the same way.
            if (delay == 0) {
                createDelay += count;
            } else {
                createImd += count;
            }
            return this;
        }

        @Override
        public DataWarn addSuccessTime(int count, int delay) {
            if (delay == 0) {
                successDelay += count;
            } else {
                successImd += count;
            }
            return this;
        }

        @Override
        public DataWarn addDeleteDelay(int count) {
            deleteDelay += count;
            return this;
        }

        @Override
        public DataWarn addWriteFailedDelay(int count) {
            writeFailedDelay += count;
            return this;
        }

        @Override
        public DataWarn addDataCost(final long cost, final int delay) {
            if (delay == 0) {
                dataCostDelay += cost;
            } else {
                dataCostImd += cost;
            }
            return this;
        }

        private Map<String, String> buildParams(
                final int delay, final int count, final long dataCost) {
            // Every event carries the app id, mapped event type, app version and count; data_cost
            // is added only when positive, so count-based events omit it and cost events report an
            // event_count of 0.
            Map<String, String> params = new HashMap<>();

            params.put("app_id", appId);
            params.put("event_type", String.valueOf(mapEventType(eventType, delay)));
            params.put("app_version", appInfo.getAppVersion());
            params.put("event_count", String.valueOf(count));
            if (dataCost > 0) {
                params.put("data_cost", String.valueOf(dataCost));
            }
            return params;
        }

        // Saving is deferred and coalesced on the handler.
        @Override
        public boolean flush() {
            // Example: flush at 0 s and again at 1 s posts one task, which commits at about 3 s; a
            // flush at 4 s posts a new one. Returns true even though nothing has been saved yet.
            if (!scheduled) {
                scheduled = true;
                handler.postDelayed(flushTask, FLUSH_DELAY_MILLIS);
            }
            return true;
        }

        public void commitValues() {
            super.commit();
        }

        /**
         * Zeroes every counter and schedules a save so the cleared values replace the stored ones.
         */
        private boolean resetFields() {
            successDelay = 0;
            successImd = 0;
            deleteDelay = 0;
            writeFailedDelay = 0;
            createDelay = 0;
            createImd = 0;
            dataCostDelay = 0L;
            dataCostImd = 0L;
            return flush();
        }

        @Override
        public List<Event> buildEvents(boolean reset) {
            // The capacity of 8 matches the eight counters, each giving at most one event.
            // Success, create and data-cost counters produce separate events for delay 0 and delay
            // 1 under the same event ID; e.g. successDelay 3 and createImd 2 yield two events,
            // with counts 3 and 2.
            List<Event> events = new ArrayList<>(8);

            if (successDelay > 0) {
                Event event = new WarnEvent("00001|065", buildParams(0, successDelay, 0));
                events.add(event);
            }

            if (successImd > 0) {
                Event event = new WarnEvent("00001|065", buildParams(1, successImd, 0));
                events.add(event);
            }

            if (deleteDelay > 0) {
                Event event = new WarnEvent("00002|065", buildParams(0, deleteDelay, 0));
                events.add(event);
            }

            if (writeFailedDelay > 0) {
                Event event = new WarnEvent("00003|065", buildParams(0, writeFailedDelay, 0));
                events.add(event);
            }

            if (createDelay > 0) {
                Event event = new WarnEvent("00004|065", buildParams(0, createDelay, 0));
                events.add(event);
            }

            if (createImd > 0) {
                Event event = new WarnEvent("00004|065", buildParams(1, createImd, 0));
                events.add(event);
            }

            if (dataCostDelay > 0) {
                Event event = new WarnEvent("00005|065", buildParams(0, 0, dataCostDelay));
                events.add(event);
            }

            if (dataCostImd > 0) {
                Event event = new WarnEvent("00005|065", buildParams(1, 0, dataCostImd));
                events.add(event);
            }

            // The events are built before the reset, so they carry the values that are being
            // cleared; the result of resetFields is not used.
            if (reset) {
                resetFields();
            }
            return events;
        }

        /**
         * Each of the three known event types maps to a pair of codes, the first for delay 0 and
         * the second otherwise; any other type gives -1.
         */
        private int mapEventType(final int eventType, final int delay) {
            switch (eventType) {
                case Event.EVENT_TYPE_TRACE:
                    return delay == 0 ? CREATE_DELAY_EVENT : CREATE_IMD_EVENT;
                case Event.EVENT_TYPE_SINGLE:
                    return delay == 0 ? 101 : 102;
                case Event.EVENT_TYPE_MONITOR:
                    return delay == 0 ? DELETE_DELAY_EVENT : DELETE_IMD_EVENT;
                default:
                    return -1;
            }
        }
    }
}
