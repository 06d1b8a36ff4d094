/*
 * Serves as the app-level entry point to analytics. Every tracker call goes to the TrackerManager
 * singleton under the fixed key "@none@", the same key VivoTraceStash's short overloads use, while
 * VivoSDKTracker reaches the same manager with per-package keys. setGlobalConfig is the one
 * tracker call here without a key. WebView calls skip the manager and bind or unbind the view
 * through WebJSManager for platform views, or V5WebJSManager for com.vivo.v5 views. They log entry
 * only when VivoLog.LOG_ENABLED is set.
 */
package com.vivo.analytics;

import android.content.Context;
import android.webkit.WebView;

import com.vivo.analytics.config.Config;
import com.vivo.analytics.core.manager.TrackerManager;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.log.VivoLog;
import com.vivo.analytics.web.V5WebJSManager;
import com.vivo.analytics.web.WebJSManager;

import java.util.List;

public final class VivoTracker {
    private static final String TAG = "VivoTracker";

    private VivoTracker() {
        //nothing
    }

    public static void registerCallback(Callback callback) {
        TrackerManager.getInstance().registerCallback("@none@", callback);
    }

    public static void unRegisterCallback() {
        TrackerManager.getInstance().unRegisterCallback("@none@");
    }

    /**
     * 初始化SDK
     *
     * @param context Application类型的context
     */
    public static void init(Context context) {
        // Identical to init(context, appId) except that the appId argument is an empty string;
        // both pass false, where the SDK-level init passes true.
        TrackerManager.getInstance().init(context, "@none@", "", false);
    }

    /**
     * 初始化SDK
     *
     * @param context Application类型的context
     * @param appId
     */
    public static void init(Context context, String appId) {
        TrackerManager.getInstance().init(context, "@none@", appId, false);
    }

    /**
     * 外部调用接口，更新设置
     *
     * @param config 设置
     */
    public static void setGlobalConfig(Config config) {
        // Takes no package key, unlike setConfig below, which targets only "@none@".
        TrackerManager.getInstance().setGlobalConfig(config);
    }

    /**
     * 外部调用接口，更新设置
     *
     * @param config 设置
     */
    public static void setConfig(Config config) {
        TrackerManager.getInstance().setConfig("@none@", config);
    }

    /**
     * @param tag 用户帐号标识
     */
    public static void setUserTag(String tag) {
        TrackerManager.getInstance().setUserTag("@none@", tag);
    }

    /**
     * 上报即时事件
     *
     * @param event 事件
     */
    public static void onImmediateEvent(Event event) {
        TrackerManager.getInstance().onImmediateEvent("@none@", event);
    }

    /**
     * 上报即时事件
     *
     * @param events 事件列表
     */
    public static void onImmediateEvent(List<Event> events) {
        TrackerManager.getInstance().onImmediateEvent("@none@", events);
    }

    /**
     * 上报延迟事件
     *
     * @param event 事件
     */
    public static void onDelayEvent(Event event) {
        TrackerManager.getInstance().onDelayEvent("@none@", event);
    }

    /**
     * 上报延迟事件
     *
     * @param events 事件列表
     */
    public static void onDelayEvent(List<Event> events) {
        TrackerManager.getInstance().onDelayEvent("@none@", events);
    }

    /**
     * 手动上报
     */
    public static void manualReport() {
        TrackerManager.getInstance().manualReport("@none@");
    }

    /**
     * 刷新DeviceId
     */
    public static void refreshImei() {
        TrackerManager.getInstance().refreshImei("@none@");
    }

    public static void registerWebview(WebView webView) {
        // The flag check keeps the info call off the path when logging is disabled.
        if(VivoLog.LOG_ENABLED) {
            VivoLog.info(TAG, "registerWebview() enter");
        }
        // A new WebJSManager is built on each call, so registering and unregistering a view never
        // share a manager instance.
        new WebJSManager().bindWebView(webView);
    }

    public static void unRegisterWebview(WebView webView) {
        if(VivoLog.LOG_ENABLED) {
            VivoLog.info(TAG, "unRegisterWebview() enter");
        }
        new WebJSManager().unbindWebView(webView);
    }

    public static void registerV5Webview(com.vivo.v5.webkit.WebView webView) {
        if(VivoLog.LOG_ENABLED) {
            VivoLog.info(TAG, "registerWebview() enter");
        }
        // Like the platform variant, each call builds its own V5WebJSManager.
        new V5WebJSManager().bindWebView(webView);
    }

    public static void unRegisterV5Webview(com.vivo.v5.webkit.WebView webView) {
        if(VivoLog.LOG_ENABLED) {
            VivoLog.info(TAG, "unRegisterV5Webview() enter");
        }
        new V5WebJSManager().unbindWebView(webView);
    }
}
