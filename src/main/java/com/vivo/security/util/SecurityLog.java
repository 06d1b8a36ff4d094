/*
 * Thin wrapper over android.util.Log that prefixes every tag with "LIB-Security-". info and warn
 * always log, while debug and error log only when their static flags are set. A static block reads
 * a system property through reflection when the class loads.
 */
package com.vivo.security.util;

import android.util.Log;

import java.lang.reflect.Method;

public class SecurityLog {
    static String TAG_PREFIX = "LIB-Security-";
    static boolean logCtrlWarn;
    static boolean logCtrlInfo;
    static boolean logCtrlDebug;
    static boolean debugEnabled;
    static boolean errorEnabled;

    public static String getProperty(String key, String defaultValue) {
        String value = defaultValue;
        try {
            // SystemProperties is reached by reflection, and because get is static, the receiver
            // passed to invoke is ignored.
            Class c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", new Class[]{String.class});
            value = (String) get.invoke(c, new Object[]{key});
        } catch (Exception e) {
            // fall back to the default value
        }
        // Any reflection failure, or a null or empty result, falls back to defaultValue.
        return value != null && value.length() != 0 ? value : defaultValue;
    }

    static {
        // All three flags are true only when persist.sys.log.ctrl reads exactly "yes"; an empty
        // result falls back to "no".
        logCtrlWarn = getProperty("persist.sys.log.ctrl", "no").equals("yes");
        logCtrlInfo = getProperty("persist.sys.log.ctrl", "no").equals("yes");
        logCtrlDebug = getProperty("persist.sys.log.ctrl", "no").equals("yes");
        // Debug and error output stay on regardless of the property.
        debugEnabled = true;
        errorEnabled = true;
    }

    public static void info(String tag, String msg) {
        Log.i(TAG_PREFIX + tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (debugEnabled) {
            Log.d(TAG_PREFIX + tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        Log.w(TAG_PREFIX + tag, msg);
    }

    public static void error(String tag, String msg, Throwable throwable) {
        if (errorEnabled) {
            Log.e(TAG_PREFIX + tag, msg, throwable);
        }
    }
}
