/*
 * Runs an HTTP request as a named task. run() calls runTask, which asks the subclass for a request
 * through getRequest and enqueues it on RequestManager with the private listener. When
 * waitForResult is set, it then blocks the calling thread on waitLock until onRequestFinished
 * notifies or the timeout passes. The listener forwards success or failure to the subclass hooks,
 * then calls onRequestFinished with a code. That call clears requestRunning and wakes the waiter.
 * Because of requestRunning, isRunning stays true after run() returns while the asynchronous call
 * is still outstanding.
 */
package com.vivo.analytics.core.task;

import android.os.SystemClock;

import com.vivo.analytics.core.log.VivoLog;
import com.vivo.analytics.core.net.HttpRequest;
import com.vivo.analytics.core.net.HttpResponse;
import com.vivo.analytics.core.net.RequestManager;
import com.vivo.analytics.dao.Call;
import com.vivo.analytics.dao.Callback;

import java.util.concurrent.TimeUnit;

public abstract class HttpRequestRunnable extends NamedRunnable {
    private static final String TAG = "HttpRequestRunnable";
    /**
     * Codes passed to onRequestFinished: CODE_INIT when the subclass onSuccess returned true,
     * CODE_SUCCESS when it returned false, CODE_FAILURE on failure, and CODE_NOT_STARTED when
     * getRequest gave null.
     */
    protected static final int CODE_INIT = 0;
    protected static final int CODE_SUCCESS = CODE_INIT + 1;
    protected static final int CODE_FAILURE = CODE_INIT + 2;
    protected static final int CODE_NOT_STARTED = CODE_INIT + 3;
    private RequestManager requestManager;
    /**
     * Volatile because it is set on the task thread and cleared on the callback thread.
     */
    private volatile boolean requestRunning = false;
    private final boolean waitForResult;
    private Object waitLock = new Object();
    /**
     * Default wait is 60000 ms.
     */
    private long waitTimeout = TimeUnit.SECONDS.toMillis(1 * 60);

    public HttpRequestRunnable(RequestManager requestManager, String name, boolean waitForResult) {
        super(name);
        this.requestManager = requestManager;
        this.waitForResult = waitForResult;
    }

    @Override
    public final boolean isRunning() {
        // True while run() executes, or until the enqueued request reports back.
        return super.isRunning() || requestRunning;
    }

    /**
     * 子类不可重写
     */
    @Override
    protected final void runTask() {
        // Set before enqueuing so that a fast callback can clear it, which lets the wait below be
        // skipped.
        requestRunning = true;
        if (!sendRequest()) {
            // With no request enqueued no callback will arrive, so finish here to reset the flag
            // and report the code.
            onRequestFinished(CODE_NOT_STARTED);
        }
    }

    protected final boolean sendRequest() {
        HttpRequest httpRequest = getRequest();
        if (httpRequest != null) {
            requestManager.newCall(httpRequest).enqueue(listener);
            if (waitForResult) {
                synchronized (waitLock) {
                    long startTime = 0;
                    try {
                        // Taking abs keeps a negative override from making wait() throw. A value
                        // of 0 makes wait() block until notified, with no time limit.
                        long timeout = Math.abs(getWaitTimeout());
                        if (VivoLog.LOG_ENABLED) {
                            startTime = SystemClock.elapsedRealtime();
                            VivoLog.debug(TAG, "sync http request wait max time: " + (timeout) + " ms");
                        }
                        /**
                         * 第一个参数是阻塞时长，单位毫秒（1/1000秒）。
                         */
                        if (requestRunning) {
                            waitLock.wait(timeout);
                        }
                        if (VivoLog.LOG_ENABLED) {
                            VivoLog.debug(TAG, "request use time : " + (SystemClock.elapsedRealtime() - startTime) + " ms");
                        }
                    } catch (Exception e) {
                        if (VivoLog.LOG_ENABLED) {
                            VivoLog.debug(TAG, "request wait() exception!", e);
                        }
                    }
                }
            }
            // True means the request was enqueued, not that it succeeded.
            return true;
        }
        return false;
    }



    protected long getWaitTimeout() {
        return waitTimeout;
    }

    //请求结束（无论什么情况）后调用以更新类状态
    protected void onRequestFinished(int requestCode) {
        if (VivoLog.LOG_ENABLED) {
            VivoLog.debug(TAG, "request finished requestCode: " + requestCode);
        }
        requestRunning = false;
        if (waitForResult) {
            synchronized (waitLock) {
                try {
                    waitLock.notifyAll();
                } catch (Exception e) {
                    if (VivoLog.LOG_ENABLED) {
                        VivoLog.debug(TAG, "request notifyAll() exception!", e);
                    }
                }
            }
        }
    }

    protected abstract HttpRequest getRequest();

    public abstract boolean onSuccess(Call<HttpResponse> call, HttpResponse httpResponse);

    public abstract void onFailure(Call<HttpResponse> call, Throwable t);

    private Callback<HttpResponse> listener = new Callback<HttpResponse>() {
        @Override
        public void onSuccess(Call<HttpResponse> call, HttpResponse response) {
            boolean hasProcessed = HttpRequestRunnable.this.onSuccess(call, response);
            // A true return from the subclass is reported as CODE_INIT, a false one as
            // CODE_SUCCESS.
            onRequestFinished(hasProcessed ? CODE_INIT : CODE_SUCCESS);
        }

        @Override
        public void onFailure(Call<HttpResponse> call, Throwable t) {
            HttpRequestRunnable.this.onFailure(call, t);
            onRequestFinished(CODE_FAILURE);
        }
    };
}
