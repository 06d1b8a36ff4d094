/*
 * Holds small shared helpers: the CPU count and a worker pool size derived from it, a close that
 * logs IOException instead of throwing it, and a mapping from event type constants to short names,
 * with "unKnow" for any other value.
 */
package com.vivo.analytics.core.util;

import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.log.VivoLog;

import java.io.Closeable;
import java.io.IOException;

public class CommonUtils {

    private static final String TAG = "CommonUtils";

    /**
     * 获取CPU核心数
     */
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     *  2-4
     */
    public static final int POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));

    public static final void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ioE) {
                if (VivoLog.LOG_ENABLED) {
                    VivoLog.error(TAG, "closeIO", ioE);
                }
            }
        }
    }

    public static String getModeName(int mode) {
        switch (mode) {
        case Event.EVENT_TYPE_TRACE:
            return "trace";
        case Event.EVENT_TYPE_SINGLE:
            return "single";
        case Event.EVENT_TYPE_MONITOR:
            return "monitor";
        case Event.EVENT_TYPE_WARN:
            return "warn";
        default:
            return "unKnow";
        }
    }

}
