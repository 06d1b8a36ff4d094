package com.vivo.unionpay.util;

import android.util.Log;

public class Logger {
    private static final String LOG_PREFIX = "UnionPay-";
    private static boolean debugEnabled = false;

    public static void setDebug(boolean debug) {
        debugEnabled = debug;
    }

    public static void d(String tag, String msg) {
        if (debugEnabled) {
            Log.d(LOG_PREFIX + tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(LOG_PREFIX + tag, msg);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void info(String tag, String msg, Throwable tr) {
        Log.i(LOG_PREFIX + tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        Log.w(LOG_PREFIX + tag, msg);
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(LOG_PREFIX + tag, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }
}
