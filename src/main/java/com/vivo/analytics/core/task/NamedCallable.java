/*
 * Wraps the subclass execute() with a name, a running flag and timing. call() sets running, starts
 * the timer under the task name and returns execute()'s result. In finally it stops the timer,
 * logs the elapsed ms and clears running, even when execute() throws.
 */
package com.vivo.analytics.core.task;

import com.vivo.analytics.core.log.VivoLog;

import java.util.Locale;
import java.util.concurrent.Callable;

public abstract class NamedCallable<T> implements Callable<T> {
    private static final String TAG = "NamedCallable";
    /**
     * Volatile because other threads read it through isRunning.
     */
    protected volatile boolean running = false;
    private final String taskName;
    private TimeRecorder timer = new TimeRecorder();

    public NamedCallable(String name) {
        taskName = name;
    }

    public NamedCallable(String format, Object... args) {
        // Formatted with Locale.US, so ("upload-%d", 3) gives "upload-3" regardless of the device
        // locale.
        taskName = formatName(format, args);
    }

    @Override
    public T call() {
        running = true;
        timer.start(taskName);
        try {
            return execute();
        } finally {
            final long useTime = timer.stop();
            if (VivoLog.LOG_ENABLED) {
                VivoLog.debug(TAG, "thread name: " + taskName + ", running use time: " + useTime + " ms");
            }
            running = false;
        }
    }

    protected abstract T execute();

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
