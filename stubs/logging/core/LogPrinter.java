/**
 * Stands in for vivo's logging library class logging.core.LogPrinter: prints to android.util.Log.
 */
package logging.core;

import android.util.Log;

public class LogPrinter {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}
