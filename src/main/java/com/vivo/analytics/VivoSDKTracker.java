/*
 * Gives an embedded SDK its own analytics channel. Each static method forwards to the
 * TrackerManager singleton with the caller's targetPackage as the key, so callbacks, config, user
 * tags and events are addressed per package. Calls reach the same manager that VivoTracker uses
 * under its fixed key. init here passes true where the app-level init passes false.
 */
package com.vivo.analytics;

import android.content.Context;

import com.vivo.analytics.config.Config;
import com.vivo.analytics.core.manager.TrackerManager;
import com.vivo.analytics.core.event.Event;

import java.util.List;

/**
 * a tracker for sdk on client.
 */
public final class VivoSDKTracker {
    /**
     * Private so the class is used only through its static methods.
     */
    private VivoSDKTracker() {
        //nothing
    }

    public static void registerCallback(String targetPackage, Callback callback) {
        TrackerManager.getInstance().registerCallback(targetPackage, callback);
    }

    public static void unRegisterCallback(String targetPackage) {
        TrackerManager.getInstance().unRegisterCallback(targetPackage);
    }

    public static void init(Context context, String targetPackage, String appId) {
        // The trailing true is the only argument that differs from VivoTracker.init, which passes
        // false for its fixed key.
        TrackerManager.getInstance().init(context, targetPackage, appId, true);
    }

    public static void setConfig(String targetPackage, Config config) {
        TrackerManager.getInstance().setConfig(targetPackage, config);
    }

    public static void setUserTag(String targetPackage, String tag) {
        TrackerManager.getInstance().setUserTag(targetPackage, tag);
    }

    public static void onImmediateEvent(String targetPackage, Event event) {
        TrackerManager.getInstance().onImmediateEvent(targetPackage, event);
    }

    public static void onImmediateEvent(String targetPackage, List<Event> events) {
        TrackerManager.getInstance().onImmediateEvent(targetPackage, events);
    }

    public static void onDelayEvent(String targetPackage, Event event) {
        TrackerManager.getInstance().onDelayEvent(targetPackage, event);
    }

    public static void onDelayEvent(String targetPackage, List<Event> events) {
        TrackerManager.getInstance().onDelayEvent(targetPackage, events);
    }

    public static void manualReport(String targetPackage) {
        TrackerManager.getInstance().manualReport(targetPackage);
    }

    public static void refreshImei(String targetPackage) {
        TrackerManager.getInstance().refreshImei(targetPackage);
    }
}
