/*
 * Dispatches each message to onMessage with its what and its obj cast to T. It times the call with
 * TimeRecorder and logs the result, the thread and the elapsed ms. Subclasses supply the name and
 * may switch timing off through isTimingEnabled.
 */
package com.vivo.analytics.core.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vivo.analytics.core.log.VivoLog;

public abstract class NamedHandler<T> extends Handler {
    private static final String TAG = "NamedHandler";
    private TimeRecorder timer = new TimeRecorder();

    public NamedHandler() {
        super();
    }

    /**
     * Messages then run on the thread of the given looper.
     */
    public NamedHandler(Looper looper) {
        super(looper);
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        timer.markStart();
        // The cast is unchecked, so an obj of the wrong type fails only where the subclass uses it
        // as T.
        boolean result = onMessage(msg.what, (T) msg.obj);
        // markEnd receives the message type, the name and the timing flag; its return value is
        // logged as elapsed time.
        long timeUse = timer.markEnd(msg.what, getName(), isTimingEnabled());
        String threadName = Thread.currentThread().getName();
        if (VivoLog.LOG_ENABLED) {
            VivoLog.debug(TAG, "[" + getName() + "]-what: " + msg.what + ", result: " + result
                    + ", thread name: " + threadName + " running use time: " + timeUse + " ms");
        }
    }

    protected boolean isTimingEnabled() {
        return true;
    }

    protected abstract String getName();

    protected abstract boolean onMessage(int msgType, T obj);
}
