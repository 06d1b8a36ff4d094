/*
 * Builds small parameter maps for analytics events and hands them to EventTracker, together with
 * the app context, the calling package name and a fixed or caller-given event id. Most methods
 * call trackEvent with a trailing value of 1 or 2, reportPageExposure uses trackSingleEvent, and
 * reportPayInit sends both a regular event and a pay event. Yes/no flags are sent as strings, with
 * true mapped to "0" and false to "1".
 */
package com.vivo.unionpay.embedded.pay.main.util;

import com.vivo.unionpay.embedded.pay.account.sdk.SdkAccountManager;
import com.vivo.unionpay.embedded.pay.core.EventTracker;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.PayInitInfo;
import com.vivo.unionpay.util.AppContext;

import java.util.HashMap;

public class EventReporter {
    /**
     * The event id comes from the caller, and the map carries only the package name.
     */
    public static void reportPackage(String eventId, String packageName) {
        HashMap hashMap = new HashMap();
        hashMap.put("package", packageName);
        EventTracker.trackEvent(AppContext.getContext(), hashMap, packageName, eventId, 1);
    }

    public static void reportOrderLogin(boolean loggedIn, String orderNo, String packageName) {
        HashMap hashMap = new HashMap();
        hashMap.put("package", packageName);
        hashMap.put("order_no", orderNo);
        hashMap.put("login", loggedIn ? "0" : "1");
        EventTracker.trackEvent(AppContext.getContext(), hashMap, packageName, "011|001|02|036", 2);
    }

    public static void reportPackageButton(String eventId, String buttonName, String packageName) {
        HashMap hashMap = new HashMap();
        hashMap.put("package", packageName);
        hashMap.put("button_name", buttonName);
        EventTracker.trackEvent(AppContext.getContext(), hashMap, packageName, eventId, 2);
    }

    /**
     * No "package" key here; the package name reaches EventTracker only as an argument, as in
     * reportPageView and reportButtonTap.
     */
    public static void reportVCoinButton(String buttonName, boolean isVCoin, String packageName) {
        HashMap hashMap = new HashMap();
        hashMap.put("button_name", buttonName);
        hashMap.put("is_vcoin", isVCoin ? "0" : "1");
        EventTracker.trackEvent(AppContext.getContext(), hashMap, packageName, "050|002|01|036", 2);
    }

    public static void reportPageView(String pageName, String packageName) {
        HashMap hashMap = new HashMap();
        hashMap.put("page_name", pageName);
        EventTracker.trackEvent(AppContext.getContext(), hashMap, packageName, "051|001|02|036", 1);
    }

    public static void reportButtonTap(String buttonName, String packageName) {
        HashMap hashMap = new HashMap();
        hashMap.put("button_name", buttonName);
        EventTracker.trackEvent(AppContext.getContext(), hashMap, packageName, "051|002|01|036", 2);
    }

    public static void reportPageExposure(String pageName, String packageName) {
        HashMap hashMap = new HashMap();
        hashMap.put("page_name", pageName);
        EventTracker.trackSingleEvent(AppContext.getContext(), hashMap, packageName, "00008|036");
    }

    public static void reportPayInit(String paymentType, PayInitInfo payInitInfo, SdkAccountManager sdkAccountManager) {
        // Skips both events when either argument is null, so nothing is recorded in that case.
        if (payInitInfo != null && sdkAccountManager != null) {
            HashMap hashMap = new HashMap();
            hashMap.put("package", payInitInfo.getPackageName());
            hashMap.put("order_no", payInitInfo.getOrderNum());
            // The login value comes from hasAccountInfo at report time, not from a caller flag as
            // in reportOrderLogin.
            hashMap.put("login", sdkAccountManager.hasAccountInfo() ? "0" : "1");
            hashMap.put("payment_type", paymentType);
            EventTracker.trackEvent(AppContext.getContext(), hashMap, payInitInfo.getPackageName(), "011|002|01|036", 2);
            // A second, pay-specific event records the same order number and payment type.
            EventTracker.trackPayEvent(AppContext.getContext(), payInitInfo.getOrderNum(), paymentType, payInitInfo.getPackageName(), "001|003|01|036");
        }
    }
}
