/*
 * Gates SpringKit verbose and error logging, prefixing each tag with "SpringKit-". The on/off flag
 * is computed once, when the class loads, from the build type and two system properties read
 * through DisplayUtils.getSystemProperty.
 */
package com.vivo.unionpay.embedded.pay.core.customview.springkit;

import android.os.Build;
import android.util.Log;

public class SpringLog {
    public static final boolean debugEnabled = DisplayUtils.getSystemProperty("persist.debug.springkit", "false").equals("true");
    public static final boolean isEngBuild = Build.TYPE.equals("eng") || Build.TYPE.equals("branddebug");
    private static boolean logCtrlEnabled = false;
    private static boolean logEnabled = false;

    static {
        // This runs after the static fields above are initialised, because static initialisers run
        // in textual order. Placed above them, it would read debugEnabled and isEngBuild as false.
        try {
            logCtrlEnabled = DisplayUtils.getSystemProperty("persist.sys.log.ctrl", "no").equals("yes");

            logEnabled = true;
            // Logging stays on for eng or branddebug builds. Otherwise it needs both
            // persist.sys.log.ctrl set to "yes" and persist.debug.springkit set to "true".
            if (!isEngBuild && (!logCtrlEnabled || !debugEnabled)) {
                logEnabled = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void logVerbose(String tag, String message) {
        if (logEnabled) {
            Log.v("SpringKit-" + tag, message);
        }
    }

    public static void log(String tag, String message) {
        // log and debug both write verbose output under the same gate.
        logVerbose(tag, message);
    }

    public static void debug(String tag, String message) {
        logVerbose(tag, message);
    }

    public static void logError(String tag, String message) {
        if (logEnabled) {
            Log.e("SpringKit-" + tag, message);
        }
    }
}
