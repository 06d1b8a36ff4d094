package com.vivo.analytics.core.manager;

import android.content.Context;
import android.os.Bundle;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.vivo.analytics.Callback;
import com.vivo.analytics.config.Config;
import com.vivo.analytics.core.CoreContext;
import com.vivo.analytics.core.cache.EventAdapterImpl;
import com.vivo.analytics.core.callback.CallbackDispatcher;
import com.vivo.analytics.core.callback.CallbackResult;
import com.vivo.analytics.core.config.ConfigManager;
import com.vivo.analytics.core.config.EventConfig;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.event.EventUtils;
import com.vivo.analytics.core.log.VivoLog;
import com.vivo.analytics.core.monitor.WarnContext;
import com.vivo.analytics.core.process.DataProcessor;
import com.vivo.analytics.core.process.TrafficStats;
import com.vivo.analytics.core.process.dispatch.Dispatcher;
import com.vivo.analytics.core.process.executor.TaskExecutor;
import com.vivo.analytics.core.util.DeviceInfo;
import com.vivo.analytics.core.util.VersionUtil;
import com.vivo.analytics.core.warn.DataWarns;
import com.vivo.analytics.core.warn.HttpWarn;
import com.vivo.analytics.core.warn.ThreadWarns;
import com.vivo.analytics.dao.DaoFactory;
import com.vivo.analytics.listener.PierceParamsCallback;
import com.vivo.analytics.listener.TraceIdCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按目标（宿主应用"@none@"或SDK包名）管理tracker，并把事件交给对应类型的处理流水线
 */
public final class TrackerManager {
    private static final String TAG = "TrackerManager";
    /**
     * 宿主应用未传入appId时，从manifest的meta-data读取
     */
    private static final String APP_ID_KEY = "com.vivo.analytics_app_id";
    /**
     * SDK自身的监控数据
     */
    private static final String SELF_TARGET = "com.vivo.analytics";
    private static final String SELF_APP_ID = "65";
    private static final TrackerManager INSTANCE = new TrackerManager();

    private final Map<String, Tracker> trackers = new ConcurrentHashMap<>();
    private final Map<String, Callback> callbacks = new ConcurrentHashMap<>();
    private final Map<String, Config> configs = new ConcurrentHashMap<>();
    private final Map<String, String> userTags = new ConcurrentHashMap<>();
    private final TaskExecutor workExecutor = new TaskExecutor("v-work", 1);
    private final TaskExecutor ioExecutor = new TaskExecutor("v-io", 1);
    private HandlerThread coreThread;

    public static TrackerManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(String target, Callback callback) {
        callbacks.put(target, callback);
        Tracker tracker = trackers.get(target);
        if (tracker != null) {
            tracker.callbackDispatcher.setCallback(callback);
        }
    }

    public void unRegisterCallback(String target) {
        callbacks.remove(target);
        Tracker tracker = trackers.get(target);
        if (tracker != null) {
            tracker.callbackDispatcher.setCallback(null);
        }
    }

    public synchronized void init(Context context, String target, String appId, boolean bySdk) {
        if (context == null) {
            dispatch(target, Callback.CODE_NULL_CONTEXT, "context is null!");
            return;
        }
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (TextUtils.isEmpty(appId) && !bySdk) {
            Bundle metaData = VersionUtil.getMetaData(appContext);
            Object value = metaData != null ? metaData.get(APP_ID_KEY) : null;
            appId = value != null ? value.toString() : "";
        }
        if (TextUtils.isEmpty(appId)) {
            dispatch(target, Callback.CODE_NULL_APP_ID, "appId is null of " + target);
            return;
        }
        VivoLog.init(appContext, false);
        WarnContext.init();
        ConfigManager.getInstance(appContext).setAppKey(appId, bySdk ? target : appContext.getPackageName());
        Tracker tracker = trackers.get(target);
        if (tracker == null || tracker.context != appContext || !tracker.config.getAppId().equals(appId)) {
            tracker = newTracker(appContext, target, appId);
            if (VivoLog.LOG_ENABLED) {
                VivoLog.info(TAG, "init() target: " + target + ", appId: " + appId + ", bySdk: " + bySdk);
            }
            reportWarns(tracker);
        }
        tracker.callbackDispatcher.dispatch(CallbackResult.obtain().setResult(appId, Callback.CODE_INIT_SUCCEED, "init",
                "init success! appId: " + appId));
    }

    public void setGlobalConfig(Config config) {
        ConfigManager.getInstance().setGlobalConfig(config);
    }

    public void setConfig(String target, Config config) {
        configOf(target).merge(config);
    }

    public void setUserTag(String target, String tag) {
        if (tag == null) {
            userTags.remove(target);
        } else {
            userTags.put(target, tag);
        }
    }

    public void onImmediateEvent(String target, Event event) {
        onEvents(target, Collections.singletonList(event), Event.ORIGIN_TYPE_IMMEDIATE);
    }

    public void onImmediateEvent(String target, List<Event> events) {
        onEvents(target, events, Event.ORIGIN_TYPE_IMMEDIATE);
    }

    public void onDelayEvent(String target, Event event) {
        onEvents(target, Collections.singletonList(event), Event.ORIGIN_TYPE_DELAY);
    }

    public void onDelayEvent(String target, List<Event> events) {
        onEvents(target, events, Event.ORIGIN_TYPE_DELAY);
    }

    public void manualReport(String target) {
        Tracker tracker = trackerOf(target, "manualReport");
        if (tracker != null) {
            for (DataProcessor processor : tracker.processors.values()) {
                processor.manualReport();
            }
        }
    }

    public void refreshImei(String target) {
        if (trackerOf(target, "refreshImei") != null) {
            DeviceInfo.refreshDeviceId();
        }
    }

    public void requestCurrentPierceParams(String target, PierceParamsCallback callback) {
        DataProcessor processor = traceProcessor(target);
        if (processor != null) {
            processor.getPierceParams(callback);
        }
    }

    public void requestCurrentTraceId(String target, TraceIdCallback callback) {
        DataProcessor processor = traceProcessor(target);
        if (processor != null) {
            processor.getTraceId(callback);
        }
    }

    public void cacheTraceEvent(String target, String eventId, String trace) {
        DataProcessor processor = traceProcessor(target);
        if (processor != null) {
            processor.putPierceParam(eventId, trace);
        }
    }

    public void popTraceEvent(String target, String eventId) {
        DataProcessor processor = traceProcessor(target);
        if (processor != null) {
            processor.removePierceParam(eventId);
        }
    }

    private void onEvents(String target, List<Event> events, int originType) {
        if (events == null) {
            return;
        }
        Map<Integer, List<Event>> byType = new LinkedHashMap<>();
        for (Event event : events) {
            if (event != null) {
                EventUtils.prepare(event, originType, userTags.get(target));
                List<Event> list = byType.get(event.getEventType());
                if (list == null) {
                    list = new ArrayList<>();
                    byType.put(event.getEventType(), list);
                }
                list.add(event);
            }
        }
        Tracker tracker = trackers.get(target);
        if (tracker == null) {
            for (List<Event> list : byType.values()) {
                new CallbackDispatcher(callbacks.get(target)).dispatch(CallbackResult.obtain()
                        .setResult(target, list, Callback.CODE_NOT_INIT, "tracker is not init: " + target));
            }
            return;
        }
        for (Map.Entry<Integer, List<Event>> entry : byType.entrySet()) {
            DataProcessor processor = tracker.processors.get(entry.getKey());
            if (processor != null) {
                processor.processEvents(entry.getValue());
            }
        }
    }

    /**
     * 上次运行留下的上报统计和告警记录，作为告警事件由SDK自身的tracker（appId 65）上报
     */
    private void reportWarns(Tracker tracker) {
        List<Event> warns = new ArrayList<>();
        for (DataWarns.DataWarn uploadStats : tracker.core.getUploadStats()) {
            warns.addAll(uploadStats.buildEvents(true));
        }
        WarnContext warnContext = WarnContext.getInstance();
        warns.addAll(HttpWarn.create(warnContext).buildEvents(true));
        warns.addAll(ThreadWarns.create(warnContext).buildEvents(true));
        if (!warns.isEmpty()) {
            Tracker self = trackers.get(SELF_TARGET);
            if (self == null || self.context != tracker.context) {
                newTracker(tracker.context, SELF_TARGET, SELF_APP_ID);
            }
            onEvents(SELF_TARGET, warns, Event.ORIGIN_TYPE_IMMEDIATE);
        }
    }

    private Tracker newTracker(Context context, String target, String appId) {
        if (coreThread == null) {
            coreThread = new HandlerThread("v-core");
            coreThread.start();
        }
        Tracker tracker = new Tracker(context, target, appId, new CoreContext(context, coreThread.getLooper()));
        trackers.put(target, tracker);
        return tracker;
    }

    private Tracker trackerOf(String target, String method) {
        Tracker tracker = trackers.get(target);
        if (tracker == null) {
            new CallbackDispatcher(callbacks.get(target)).dispatch(CallbackResult.obtain()
                    .setResult(target, Callback.CODE_NOT_INIT, method, "tracker is not init: " + target));
        }
        return tracker;
    }

    private DataProcessor traceProcessor(String target) {
        Tracker tracker = trackers.get(target);
        return tracker != null ? tracker.processors.get(Event.EVENT_TYPE_TRACE) : null;
    }

    private void dispatch(String target, int code, String msg) {
        new CallbackDispatcher(callbacks.get(target)).dispatch(CallbackResult.obtain().setResult(target, code, "init", msg));
    }

    private Config configOf(String target) {
        return configs.computeIfAbsent(target, key -> new Config.Builder().build());
    }

    private final class Tracker {
        private final Context context;
        private final String target;
        private final CoreContext core;
        private final EventConfig config;
        private final CallbackDispatcher callbackDispatcher;
        private final Map<Integer, DataProcessor> processors = new ConcurrentHashMap<>();

        private Tracker(Context context, String target, String appId, CoreContext core) {
            this.context = context;
            this.target = target;
            this.core = core;
            this.config = new EventConfig(appId, configOf(target));
            this.callbackDispatcher = new CallbackDispatcher(callbacks.get(target));
            DaoFactory daoFactory = new DaoFactory.Builder(context).setName(appId).build();
            Dispatcher dispatcher = new Dispatcher();
            TrafficStats trafficStats = new TrafficStats();
            for (int type = Event.EVENT_TYPE_TRACE; type <= Event.EVENT_TYPE_WARN; type++) {
                processors.put(type, new DataProcessor(core, workExecutor, config,
                        new EventAdapterImpl(context, daoFactory, type), dispatcher, trafficStats, type,
                        callbackDispatcher, ioExecutor));
            }
        }
    }
}
