/*
 * Runs compute() on a new thread named after the task and waits at most getTimeout() ms (60000 by
 * default) for its result. On timeout, interruption or an exception from compute it returns null
 * instead. The FutureTask is not cancelled, so compute keeps running on its thread after a
 * timeout.
 */
package com.vivo.analytics.core.task;

import com.vivo.analytics.core.log.VivoLog;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public abstract class WaitTimeCallable<T> extends NamedCallable<T> {
    private static final String TAG = "WaitTimeRunnable";
    private final String taskName;
    /**
     * Default limit is 60000 ms; subclasses change it by overriding getTimeout().
     */
    private long timeout = TimeUnit.SECONDS.toMillis(1 * 60);

    public WaitTimeCallable(String name) {
        super(name);
        taskName = name;
    }

    @Override
    protected final T execute() {
        FutureTask task = new FutureTask(new Callable<T>() {
            @Override
            public T call() {
                return compute();
            }
        });

        new Thread(task, taskName).start();
        T result = null;
        try {
            // TimeoutException, InterruptedException and ExecutionException (which wraps compute's
            // own exception) are all caught, so a failure and a null from compute both return
            // null.
            result = (T) task.get(getTimeout(), TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            if (VivoLog.LOG_ENABLED) {
                VivoLog.debug(TAG, "FutureTask.get() time out!!", e);
            }
        }
        if (VivoLog.LOG_ENABLED) {
            VivoLog.debug(TAG, "FutureTask of " + taskName + " finished!!");
        }
        return result;
    }

    protected long getTimeout() {
        return timeout;
    }

    protected abstract T compute();
}
