package com.vivo.analytics.dao;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步调用（enqueue）的执行线程
 */
final class CallbackExecutor {
    private final ExecutorService executor;

    CallbackExecutor(final String name) {
        executor = Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, name);
            thread.setDaemon(true);
            return thread;
        });
    }

    Executor getExecutor() {
        return executor;
    }
}
