package com.vivo.analytics.core.task;

import android.os.SystemClock;

import com.vivo.analytics.core.warn.ThreadWarns;

/**
 * 任务耗时记录；消息处理过慢时记录线程告警
 */
public final class TimeRecorder {
    private static final long SLOW_MILLIS = 3000;
    private String name;
    private long start;
    private long markTime;

    public void start(String name) {
        this.name = name;
        this.start = SystemClock.elapsedRealtime();
    }

    public long elapsed() {
        return SystemClock.elapsedRealtime() - start;
    }

    public long stop() {
        long useTime = elapsed();
        name = null;
        return useTime;
    }

    public void markStart() {
        markTime = SystemClock.currentThreadTimeMillis();
    }

    public long markEnd(int what, String handlerName, boolean enabled) {
        long cpuSpend = SystemClock.currentThreadTimeMillis() - markTime;
        if (enabled && cpuSpend > SLOW_MILLIS) {
            ThreadWarns.create(Thread.currentThread().getName(), handlerName, what, cpuSpend).flush();
        }
        return cpuSpend;
    }
}
