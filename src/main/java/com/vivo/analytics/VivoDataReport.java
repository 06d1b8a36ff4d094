package com.vivo.analytics;

import android.content.Context;
import android.webkit.WebView;

import com.vivo.analytics.config.Config;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.event.EventUtils;
import com.vivo.analytics.listener.PierceParamsCallback;
import com.vivo.analytics.listener.TraceIdCallback;
import com.vivo.analytics.single.SingleEvent;
import com.vivo.analytics.trace.TraceEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * @deprecated {@link VivoTracker}
 */
@Deprecated
public final class VivoDataReport {
    private static final String TAG = "VivoDataReport";

    /**
     * No outside instances. The single instance comes from getInstance.
     */
    private VivoDataReport() {
        //nothing
    }

    /**
     * Every method only forwards to VivoTracker, VivoSDKTracker or VivoTraceStash, so this
     * instance holds no state of its own.
     */
    @Deprecated
    public static VivoDataReport getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The holder class is loaded on the first getInstance call. JVM class initialisation then
     * creates exactly one instance without explicit locking.
     */
    private static final class SingletonHolder {
        private static final VivoDataReport instance = new VivoDataReport();
    }

    /**
     * @deprecated {@link VivoTracker#init(Context)}
     * @param context
     */
    @Deprecated
    public void init(Context context) {
        VivoTracker.init(context);
    }

    /**
     * @deprecated {@link VivoTracker#init(Context, String)}
     * @param context
     * @param appId
     */
    @Deprecated
    public void init(Context context, String appId) {
        VivoTracker.init(context, appId);
    }

    /**
     * @deprecated {@link VivoSDKTracker#init(Context, String, String)}
     * @param context
     * @param sdkName
     * @param appId
     */
    @Deprecated
    public void initBySDK(Context context, String sdkName, String appId) {
        // The sdkName is used as the target package key in VivoSDKTracker.
        VivoSDKTracker.init(context, sdkName, appId);
    }

    /**
     * @deprecated {@link VivoTracker#setUserTag(String)}
     * @param tag
     */
    @Deprecated
    public void setUserTag(String tag) {
        VivoTracker.setUserTag(tag);
    }

    /**
     * @deprecated {@link VivoSDKTracker#setUserTag(String, String)}
     * @param sdkName
     * @param tag
     */
    @Deprecated
    public void setUserTag(String sdkName, String tag) {
        VivoSDKTracker.setUserTag(sdkName, tag);
    }

    /**
     * @deprecated {@link VivoTracker#manualReport()}
     */
    @Deprecated
    public void manualReport() {
        VivoTracker.manualReport();
    }

    /**
     * @deprecated {@link VivoSDKTracker#manualReport(String)}
     * @param sdkName
     */
    @Deprecated
    public void manualReportBySDK(String sdkName) {
        VivoSDKTracker.manualReport(sdkName);
    }

    /**
     * Kept as a no-op so existing callers still compile. It does nothing.
     */
    @Deprecated
    public void initialize() {
        // deprecated
    }

    /**
     * No-op, kept only for existing callers.
     */
    @Deprecated
    public void setResident(boolean isResident) {
        // deprecated
    }

    @Deprecated
    public void popTraceEvent(String appId) {
        // VivoTraceStash reads this single argument as the event id and uses the default "@none@"
        // target.
        VivoTraceStash.popTraceEvent(appId);
    }

    @Deprecated
    public void cacheTraceEvent(String appId, String trace) {
        // The appId is passed as the event id, under the default "@none@" target.
        VivoTraceStash.cacheTraceEvent(appId, trace);
    }

    /**
     * @deprecated {@link VivoTracker#setConfig(Config)}
     */
    @Deprecated
    public void setWifiReport() {
        // Builds a Config with only the Wi-Fi-only flag set and applies it to the app-level
        // "@none@" target.
        VivoTracker.setConfig(new Config.Builder().setOnlyWifiReport(true).build());
    }

    /**
     * @deprecated {@link VivoSDKTracker#setConfig(String, Config)}
     * @param sdkName
     */
    @Deprecated
    public void setWifiReport(String sdkName) {
        // The same Config is applied to the target given by sdkName.
        VivoSDKTracker.setConfig(sdkName, new Config.Builder().setOnlyWifiReport(true).build());
    }

    /**
     * Static no-op, kept only for existing callers.
     */
    @Deprecated
    public static void setDebug(boolean debug) {
        // deprecated
    }

    /**
     * @deprecated {@link VivoTracker#refreshImei()}
     */
    @Deprecated
    public void refreshImei() {
        VivoTracker.refreshImei();
    }

    /**
     * @deprecated {@link VivoTracker#setGlobalConfig(Config)}
     * @param isOverseas
     */
    @Deprecated
    public void setAppOverseas(boolean isOverseas) {
        // Goes through setGlobalConfig, which takes no target, not through the per-target
        // setConfig.
        VivoTracker.setGlobalConfig(new Config.Builder().setAppOverseas(isOverseas).build());
    }

    /**
     * @deprecated {@link VivoTracker#setGlobalConfig(Config)}
     * @param enable
     */
    @Deprecated
    public static void enableUpload(boolean enable) {
        // Static, unlike most methods here. It is applied through setGlobalConfig like
        // setAppOverseas.
        VivoTracker.setGlobalConfig(new Config.Builder().setReportEnable(enable).build());
    }

    /**
     * @deprecated {@link VivoTracker#onDelayEvent(Event)}
     * @param singleEvent
     */
    @Deprecated
    public void onSingleDelayEvent(SingleEvent singleEvent) {
        VivoTracker.onDelayEvent(singleEvent);
    }

    /**
     * @deprecated {@link VivoSDKTracker#onDelayEvent(String, Event)}
     * @param sdkName
     * @param singleEvent
     */
    @Deprecated
    public void onSingleDelayEventBySDK(String sdkName, SingleEvent singleEvent) {
        VivoSDKTracker.onDelayEvent(sdkName, singleEvent);
    }

    /**
     * @deprecated {@link VivoTracker#onImmediateEvent(Event)}
     * @param singleEvent
     */
    @Deprecated
    public void onSingleImmediateEvent(SingleEvent singleEvent) {
        VivoTracker.onImmediateEvent(singleEvent);
    }

    /**
     * @deprecated {@link VivoSDKTracker#onImmediateEvent(String, Event)}
     * @param sdkName
     * @param singleEvent
     */
    @Deprecated
    public void onSingleImemediateEventBySDK(String sdkName, SingleEvent singleEvent) {
        // Same as onSingleImmediateEventBySDK. Both public names forward to the same call.
        onSingleImmediateEventBySDK(sdkName, singleEvent);
    }

    /**
     * @deprecated {@link VivoSDKTracker#onImmediateEvent(String, Event)}
     * @param sdkName
     * @param singleEvent
     */
    @Deprecated
    public void onSingleImmediateEventBySDK(String sdkName, SingleEvent singleEvent) {
        VivoSDKTracker.onImmediateEvent(sdkName, singleEvent);
    }

    /**
     * @deprecated {@link VivoTracker#onDelayEvent(Event)}
     * @param monitorEvent
     */
    @Deprecated
    public void onMonitorDelayEvent(SingleEvent monitorEvent) {
        // Monitor events are converted by EventUtils.toMonitorEvent before they are queued. The
        // other monitor methods below do the same.
        VivoTracker.onDelayEvent(EventUtils.toMonitorEvent(monitorEvent));
    }

    /**
     * @deprecated {@link VivoSDKTracker#onDelayEvent(String, Event)}
     * @param sdkName
     * @param monitorEvent
     */
    @Deprecated
    public void onMonitorDelayEventBySDK(String sdkName, SingleEvent monitorEvent) {
        VivoSDKTracker.onDelayEvent(sdkName, EventUtils.toMonitorEvent(monitorEvent));
    }

    /**
     * @deprecated {@link VivoTracker#onImmediateEvent(Event)}
     * @param monitorEvent
     */
    @Deprecated
    public void onMonitorImmediateEvent(SingleEvent monitorEvent) {
        VivoTracker.onImmediateEvent(EventUtils.toMonitorEvent(monitorEvent));
    }

    /**
     * @deprecated {@link VivoSDKTracker#onImmediateEvent(String, Event)}
     * @param sdkName
     * @param monitorEvent
     */
    @Deprecated
    public void onMonitorImmediateEventBySDK(String sdkName, SingleEvent monitorEvent) {
        VivoSDKTracker.onImmediateEvent(sdkName, EventUtils.toMonitorEvent(monitorEvent));
    }

    /**
     * @deprecated {@link VivoTracker#onDelayEvent(Event)}
     * @param traceEvent
     */
    @Deprecated
    public void onTraceDelayEvent(TraceEvent traceEvent) {
        VivoTracker.onDelayEvent(traceEvent);
    }

    /**
     * @deprecated {@link VivoSDKTracker#onDelayEvent(String, Event)}
     * @param sdkName
     * @param traceEvent
     */
    @Deprecated
    public void onTraceDelayEventBySDK(String sdkName, TraceEvent traceEvent) {
        VivoSDKTracker.onDelayEvent(sdkName, traceEvent);
    }

    /**
     * @see VivoTracker#onDelayEvent(List)
     * @param traceEvents
     */
    public void onTraceDelayEvent(List<TraceEvent> traceEvents) {
        // A null or empty list is ignored, and nothing reaches the tracker.
        if (traceEvents != null && traceEvents.size() > 0) {
            // A List<TraceEvent> is not a List<Event> in Java generics, so the items are copied
            // into a list sized to hold them all.
            List<Event> eventList = new ArrayList<Event>(traceEvents.size());
            eventList.addAll(traceEvents);
            VivoTracker.onDelayEvent(eventList);
        }
    }

    /**
     * @see VivoSDKTracker#onDelayEvent(String, List)
     * @param sdkName
     * @param traceEvents
     */
    public void onTraceDelayEventBySDK(String sdkName, List<TraceEvent> traceEvents) {
        // Same null and empty guard and copy as above, for the target named by sdkName.
        if (traceEvents != null && traceEvents.size() > 0) {
            List<Event> eventList = new ArrayList<Event>(traceEvents.size());
            eventList.addAll(traceEvents);
            VivoSDKTracker.onDelayEvent(sdkName, eventList);
        }
    }

    /**
     * @deprecated {@link VivoTracker#onImmediateEvent(Event)}
     * @param traceEvent
     */
    @Deprecated
    public void onTraceImediateEvent(TraceEvent traceEvent) {
        VivoTracker.onImmediateEvent(traceEvent);
    }

    /**
     * @deprecated {@link VivoSDKTracker#onImmediateEvent(String, Event)}
     * @param sdkName
     * @param traceEvent
     */
    @Deprecated
    public void onTraceImediateEventBySDK(String sdkName, TraceEvent traceEvent) {
        VivoSDKTracker.onImmediateEvent(sdkName, traceEvent);
    }

    /**
     * @see VivoTracker#onImmediateEvent(List)
     * @param traceEvents
     */
    public void onTraceImediateEvent(List<TraceEvent> traceEvents) {
        // A null or empty list is ignored. Otherwise it is copied to List<Event> and sent as
        // immediate events.
        if (traceEvents != null && traceEvents.size() > 0) {
            List<Event> eventList = new ArrayList<Event>(traceEvents.size());
            eventList.addAll(traceEvents);
            VivoTracker.onImmediateEvent(eventList);
        }
    }

    /**
     * @see VivoSDKTracker#onImmediateEvent(String, List)
     * @param sdkName
     * @param traceEvents
     */
    public void onTraceImediateEventBySDK(String sdkName, List<TraceEvent> traceEvents) {
        // Same guard and copy, sent to the target named by sdkName.
        if (traceEvents != null && traceEvents.size() > 0) {
            List<Event> eventList = new ArrayList<Event>(traceEvents.size());
            eventList.addAll(traceEvents);
            VivoSDKTracker.onImmediateEvent(sdkName, eventList);
        }
    }

    /**
     * @deprecated {@link VivoTracker#registerWebview(WebView)}
     * @param webView
     */
    @Deprecated
    public void registerWebview(WebView webView) {
        VivoTracker.registerWebview(webView);
    }

    /**
     * @see VivoTracker#unRegisterWebview(WebView)
     * @param webView
     */
    public  void unRegisterWebview(WebView webView) {
        // Not deprecated, unlike registerWebview. Both forward to VivoTracker.
        VivoTracker.unRegisterWebview(webView);
    }

    /**
     * @deprecated {@link VivoTracker#registerV5Webview(com.vivo.v5.webkit.WebView)}
     * @param v5WebView
     */
    @Deprecated
    public void registerV5Webview(com.vivo.v5.webkit.WebView v5WebView) {
        VivoTracker.registerV5Webview(v5WebView);
    }

    /**
     * @see VivoTracker#unRegisterV5Webview(com.vivo.v5.webkit.WebView)
     * @param v5WebView
     */
    public void unRegisterV5Webview(com.vivo.v5.webkit.WebView v5WebView) {
        // Not deprecated, unlike registerV5Webview.
        VivoTracker.unRegisterV5Webview(v5WebView);
    }

    /**
     * No-op, kept only for existing callers.
     */
    @Deprecated
    public void onExit() {
        // deprecated
    }

    /**
     * @deprecated {@link VivoTraceStash#requestCurrentPierceParams(PierceParamsCallback)}
     * @param pierceParamsCallback
     */
    @Deprecated
    public void getPierceParams(PierceParamsCallback pierceParamsCallback) {
        // Uses the VivoTraceStash overload for the default "@none@" target.
        VivoTraceStash.requestCurrentPierceParams(pierceParamsCallback);
    }

    /**
     * @deprecated {@link VivoTraceStash#requestCurrentTraceId(TraceIdCallback)}
     * @param traceIdCallback
     */
    @Deprecated
    public void getTraceId(TraceIdCallback traceIdCallback) {
        VivoTraceStash.requestCurrentTraceId(traceIdCallback);
    }

    /**
     * No-op, kept only for existing callers.
     */
    @Deprecated
    public void checkBasicConfiguration(Context context) {
        // deprecated
    }
}
