package com.vivo.analytics.core.process.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 任务执行线程；单线程的执行器保证任务串行
 */
public final class TaskExecutor {
    private final ExecutorService executor;

    public TaskExecutor(final String name, int threads) {
        final AtomicInteger index = new AtomicInteger();
        executor = Executors.newFixedThreadPool(threads, r -> {
            Thread thread = new Thread(r, name + "-" + index.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
