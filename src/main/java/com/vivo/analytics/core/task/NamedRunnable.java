/*
 * Wraps the subclass runTask() with a name, a running flag and timing. run() is final, so every
 * subclass gets the same start timer, run, stop timer and log sequence.
 */
package com.vivo.analytics.core.task;

import com.vivo.analytics.core.log.VivoLog;

import java.util.Locale;

public abstract class NamedRunnable implements Runnable {
    private static final String TAG = "NamedRunnable";
    private final String taskName;
    private TimeRecorder timer = new TimeRecorder();
    /**
     * Volatile because other threads read it through isRunning.
     */
    protected volatile boolean running = false;

    public NamedRunnable(String name) {
        taskName = name;
    }

    public NamedRunnable(String format, Object... args) {
        // Formatted with Locale.US, e.g. ("sync-%s", "db") gives "sync-db".
        taskName = formatName(format, args);
    }

    @Override
    public final void run() {
        running = true;
        timer.start(taskName);
        try {
            runTask();
        } finally {
            final long useTime = timer.stop();
            if (VivoLog.LOG_ENABLED) {
                VivoLog.debug(TAG, "thread name: " + taskName + ", running use time: " + useTime + " ms");
            }
            // Cleared in finally, so a throwing runTask does not leave isRunning true.
            // HttpRequestRunnable extends isRunning beyond this flag.
            running = false;
        }
    }

    protected abstract void runTask();

    protected String getName() {
        return taskName;
    }

    public boolean isRunning() {
        return running;
    }

    private static String formatName(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }
}
