/*
 * Wraps android.util.Log so that every tag gets the AccountSDK- prefix and each level is gated by
 * a static flag checked at call time. Only the verbose flag depends on the device, and it is read
 * once, when the class loads.
 */
package com.vivo.accountsdk.util;

import android.util.Log;

import com.vivo.security.util.SecurityLog;

public class AccountLog {
    static String LOG_PREFIX = "AccountSDK-";
    static boolean debugEnabled = true;
    /**
     * True only when SecurityLog.getProperty returns exactly "yes" for persist.sys.log.ctrl; "no"
     * is the default passed in, so verbose output stays off unless the property is set.
     */
    static boolean verboseEnabled = SecurityLog.getProperty("persist.sys.log.ctrl", "no").equals("yes");
    static boolean infoEnabled = true;
    static boolean warnEnabled = true;
    static boolean errorEnabled = true;

    public static void verbose(String tag, String msg) {
        if (verboseEnabled) {
            Log.v(LOG_PREFIX + tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (infoEnabled) {
            Log.i(LOG_PREFIX + tag, msg);
        }
    }

    public static void info(String tag, String msg, Throwable tr) {
        if (infoEnabled) {
            Log.i(LOG_PREFIX + tag, msg, tr);
        }
    }

    public static void warn(String tag, String msg) {
        if (warnEnabled) {
            Log.w(LOG_PREFIX + tag, msg);
        }
    }

    public static void warn(String tag, String msg, Throwable tr) {
        if (warnEnabled) {
            Log.w(LOG_PREFIX + tag, msg, tr);
        }
    }

    public static void error(String tag, String msg) {
        if (errorEnabled) {
            Log.e(LOG_PREFIX + tag, msg);
        }
    }

    public static void error(String tag, String msg, Throwable tr) {
        if (errorEnabled) {
            // The marker is joined to msg with no separator, so error("T", "x", e) logs
            // "BBKAccountSDK-Exceptionx" under the tag "AccountSDK-T".
            Log.e(LOG_PREFIX + tag, "BBKAccountSDK-Exception" + msg, tr);
        }
    }
}
