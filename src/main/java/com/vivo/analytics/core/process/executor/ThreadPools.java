package com.vivo.analytics.core.process.executor;

import com.vivo.analytics.core.util.CommonUtils;

public final class ThreadPools {
    private static final TaskExecutor IO_EXECUTOR = new TaskExecutor("v-net", CommonUtils.POOL_SIZE);

    private ThreadPools() { }

    /**
     * 网络请求线程池
     */
    public static TaskExecutor getIoExecutor() {
        return IO_EXECUTOR;
    }
}
