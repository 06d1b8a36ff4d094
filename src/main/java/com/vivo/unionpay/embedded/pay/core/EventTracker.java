/*
 * Builds property maps for analytics events and hands them to VivoDataReport, which sends each one
 * immediately. Every overload ends in one of two paths. trackSingleEvent with a String priority
 * sends a timestamped SingleEvent. trackImmediateEvent sends a TraceEvent with SDK and app version
 * keys added. The order, channel and error helpers build new maps and go through the four-argument
 * trackEvent, so they use the single-event path with priority "0".
 */
package com.vivo.unionpay.embedded.pay.core;

import android.content.Context;

import com.vivo.analytics.VivoDataReport;
import com.vivo.analytics.single.SingleEvent;
import com.vivo.analytics.trace.TraceEvent;
import com.vivo.unionpay.util.DeviceInfo;
import com.vivo.unionpay.util.Logger;
import com.vivo.unionpay.util.PreferenceHelper;
import com.vivo.unionpay.util.UrlHelpers;

import java.util.HashMap;

public class EventTracker {

    public static void trackEvent(Context context, HashMap<String, String> properties, String clientPkgName, String eventId) {
        // Priority is passed as the string "0", not an int, which picks the single-event overload.
        trackSingleEvent(context, properties, clientPkgName, eventId, String.valueOf(0));
    }

    public static void trackSingleEvent(Context context, HashMap<String, String> properties, String clientPkgName, String eventId, String priority) {

        // Only a null map is replaced; a map the caller passes is changed in place, so the caller
        // sees the added keys afterwards.
        if (properties == null) {
            properties = new HashMap<>();
        }

        UrlHelpers.fillCommonParams(properties);
        // These puts come after fillCommonParams, so they overwrite any value already stored under
        // clientPkgName or uuid.
        properties.put("clientPkgName", clientPkgName);
        properties.put("uuid", PreferenceHelper.getInstance(context).getUuid());
        // The timestamp is the current time in milliseconds, passed as a decimal string.
        SingleEvent singleEvent = new SingleEvent(eventId, String.valueOf(System.currentTimeMillis()), priority, properties);
        VivoDataReport.getInstance().onSingleImmediateEvent(singleEvent);
        Logger.d("TrackUtils", "uploadTrackEvent : eventId=" + eventId);
    }

    public static void trackImmediateEvent(Context context, HashMap<String, String> properties, String clientPkgName, String eventId, int priority) {

        // Same null handling as the single path; a map the caller passes is changed in place here
        // too.
        if (properties == null) {
            properties = new HashMap<>();
        }

        UrlHelpers.fillCommonParams(properties);
        properties.put("clientPkgName", clientPkgName);
        properties.put("uuid", PreferenceHelper.getInstance(context).getUuid());
        // sdk_version is always the fixed string "1600". apk_version is the version code that
        // DeviceInfo reports for the package com.vivo.unionpay.
        properties.put("sdk_version", String.valueOf(1600));
        properties.put("apk_version", String.valueOf(DeviceInfo.getVersionCode(context, "com.vivo.unionpay")));
        TraceEvent traceEvent = new TraceEvent(eventId, priority, properties);
        traceEvent.setInterceptPierce(false);
        VivoDataReport.getInstance().onTraceImediateEvent(traceEvent);
        Logger.d("TrackUtils", "uploadTrackImediateEvent" + eventId);
    }


    /**
     * An int priority sends the event down the trace path. The four-argument trackEvent without a
     * priority takes the single-event path instead.
     */
    public static void trackEvent(Context context, HashMap<String, String> properties, String clientPkgName, String eventId, int priority) {
        trackImmediateEvent(context, properties, clientPkgName, eventId, priority);
    }

    /**
     * Goes through trackEvent, so it ends in the single-event path with priority "0".
     */
    public static void trackSingleEvent(Context context, HashMap<String, String> properties, String clientPkgName, String eventId) {
        trackEvent(context, properties, clientPkgName, eventId);
    }

    public static void report(Context context, HashMap<String, String> properties, String clientPkgName, String eventId, int priority) {
        trackImmediateEvent(context, properties, clientPkgName, eventId, priority);
    }

    public static void reportEvent(Context context, HashMap<String, String> properties, String clientPkgName, String eventId, int priority) {
        trackImmediateEvent(context, properties, clientPkgName, eventId, priority);
    }

    /**
     * Both four-argument order overloads send only order_no through the single-event path.
     */
    public static void report(Context context, String orderNo, String clientPkgName, String eventId) {
        trackOrderEvent(context, orderNo, clientPkgName, eventId);
    }

    public static void reportEvent(Context context, String orderNo, String clientPkgName, String eventId) {
        trackOrderEvent(context, orderNo, clientPkgName, eventId);
    }

    public static void reportEvent(Context context, String orderNo, String channel, String clientPkgName, String eventId) {
        trackOrderChannelEvent(context, orderNo, channel, clientPkgName, eventId);
    }

    public static void trackPayEvent(Context context, String orderNo, String channel, String clientPkgName, String eventId) {
        trackOrderChannelEvent(context, orderNo, channel, clientPkgName, eventId);
    }

    /**
     * Sends only error_code, also through the single-event path with priority "0".
     */
    public static void reportError(Context context, String errCode, String clientPkgName, String eventId) {
        trackErrorEvent(context, errCode, clientPkgName, eventId);
    }

    // 订单号相关的
    public static void trackOrderEvent(Context context, String orderNo, String clientPkgName, String eventId) {
        // A new map is made for each call, so order_no is never shared between events.
        HashMap<String, String> properties = new HashMap<>();
        properties.put("order_no", orderNo);
        trackEvent(context, properties, clientPkgName, eventId);
    }

    // 订单号，渠道相关的
    public static void trackOrderChannelEvent(Context context, String orderNo, String channel, String clientPkgName, String eventId) {
        HashMap<String, String> properties = new HashMap<>();
        properties.put("order_no", orderNo);
        // HashMap accepts null, so a null channel is stored under its key rather than rejected.
        properties.put("channel", channel);
        trackEvent(context, properties, clientPkgName, eventId);
    }

    // 错误码相关的
    public static void trackErrorEvent(Context context, String errCode, String clientPkgName, String eventId) {
        HashMap<String, String> properties = new HashMap<>();
        properties.put("error_code", errCode);
        trackEvent(context, properties, clientPkgName, eventId);
    }

}
