package com.vivo.unionpay.util;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Holds the application context of the SDK and the host's current activity.
 */
public class AppContext {
    private static Context context;
    private static boolean production;
    private static boolean enabled;
    private static WeakReference<Activity> activityRef;

    public static void init(Context ctx, boolean isProduction) {
        context = ctx.getApplicationContext();
        production = isProduction;
    }

    public static Context getContext() {
        return context;
    }

    public static boolean isProduction() {
        return production;
    }

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public static void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public static void release() {
        activityRef = null;
    }
}
