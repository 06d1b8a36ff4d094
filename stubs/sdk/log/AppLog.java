// Stand-in for vivo's sdk.log.AppLog logging library (not on Maven): writes to android.util.Log.
package sdk.log;

import android.util.Log;

public final class AppLog {
    private AppLog() { }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
