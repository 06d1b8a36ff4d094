/*
 * Forwards trace requests to the TrackerManager singleton. Each operation has two overloads: one
 * takes a targetPackage, the other fills in "@none@", the key VivoTracker uses. The short forms
 * therefore address the app-level tracker. Trace strings are cached and popped by package and
 * eventId. The current trace id and pierce params come back through the given callback, not as
 * return values.
 */
package com.vivo.analytics;

import com.vivo.analytics.core.manager.TrackerManager;
import com.vivo.analytics.listener.PierceParamsCallback;
import com.vivo.analytics.listener.TraceIdCallback;

public class VivoTraceStash {
    public static void requestCurrentPierceParams(String targetPackage, PierceParamsCallback callback) {
        TrackerManager.getInstance().requestCurrentPierceParams(targetPackage, callback);
    }

    public static void requestCurrentTraceId(String targetPackage, TraceIdCallback callback) {
        TrackerManager.getInstance().requestCurrentTraceId(targetPackage, callback);
    }

    public static void cacheTraceEvent(String targetPackage, String eventId, String trace) {
        TrackerManager.getInstance().cacheTraceEvent(targetPackage, eventId, trace);
    }

    public static void popTraceEvent(String targetPackage, String eventId) {
        TrackerManager.getInstance().popTraceEvent(targetPackage, eventId);
    }

    public static void requestCurrentPierceParams(PierceParamsCallback callback) {
        TrackerManager.getInstance().requestCurrentPierceParams("@none@", callback);
    }

    public static void requestCurrentTraceId(TraceIdCallback callback) {
        TrackerManager.getInstance().requestCurrentTraceId("@none@", callback);
    }

    public static void cacheTraceEvent(String eventId, String trace) {
        TrackerManager.getInstance().cacheTraceEvent("@none@", eventId, trace);
    }

    public static void popTraceEvent(String eventId) {
        // Pops with the same "@none@" key that the short cacheTraceEvent stores under, so the two
        // pair up for a given eventId.
        TrackerManager.getInstance().popTraceEvent("@none@", eventId);
    }
}
