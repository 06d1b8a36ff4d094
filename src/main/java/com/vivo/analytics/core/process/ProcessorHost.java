package com.vivo.analytics.core.process;

import com.vivo.analytics.core.cache.EventAdapter;
import com.vivo.analytics.core.cache.EventCache;
import com.vivo.analytics.core.config.EventConfig;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.process.dispatch.Dispatcher;
import com.vivo.analytics.core.process.executor.TaskExecutor;
import com.vivo.analytics.core.process.trace.TraceProvider;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 流水线任务所需的处理器状态
 */
public interface ProcessorHost {
    Dispatcher getDispatcher();

    EventAdapter getDbHelper();

    EventConfig getAppConfig();

    TrafficStats getTrafficStats();

    int getEventType();

    TaskExecutor getWorkExecutor();

    TraceProvider getTraceProvider();

    /**
     * @param uploadMode 10 立即上报连接数，11 延迟查询数
     */
    AtomicInteger getCounter(int uploadMode);

    AtomicInteger getDelaySendingCount();

    int getQueueSize(int uploadMode);

    EventCache<Event> getQueue(int uploadMode, boolean isWhite);

    default EventConfig getConfig() {
        return getAppConfig();
    }

    default EventCache<Event> getCache(int uploadMode, boolean isWhite) {
        return getQueue(uploadMode, isWhite);
    }

    default TrafficStats getFlowControl() {
        return getTrafficStats();
    }

    default Dispatcher getEncoder() {
        return getDispatcher();
    }

    default EventAdapter getStorage() {
        return getDbHelper();
    }

    default AtomicInteger getDelayCounter() {
        return getDelaySendingCount();
    }
}
