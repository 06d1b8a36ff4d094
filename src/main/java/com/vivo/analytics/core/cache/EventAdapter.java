package com.vivo.analytics.core.cache;

import com.vivo.analytics.core.config.EventConfig;

import java.util.List;

/**
 * 事件数据库的读写
 */
public interface EventAdapter {
    /**
     * 整理表并插入本次启动的会话标记，返回标记的行id
     */
    int insertEvent(String appId, String json, EventConfig config);

    boolean isPrepared(String appId);

    /**
     * 当前会话标记的行id
     */
    int getSessionId(String appId);

    int insertSingle(String appId, EventRecord event);

    int insertBatch(String appId, List<EventRecord> events);

    /**
     * 待上报的事件数
     */
    int getPendingCount(String appId);

    EventSegment queryEvents(String appId, int batchSize);

    int removeSegment(String appId, EventSegment segment);

    int restoreSegment(String appId, EventSegment segment);

    boolean isValidSegment(EventSegment segment);

    default boolean hasAppRecord(String appId) {
        return isPrepared(appId);
    }

    default int initAppRecord(String appId, String json, EventConfig config) {
        return insertEvent(appId, json, config);
    }

    default int getTotal(String appId) {
        return getPendingCount(appId);
    }

    default EventSegment fetch(String appId, int batchSize) {
        return queryEvents(appId, batchSize);
    }

    default int getLimit(String appId) {
        return getSessionId(appId);
    }

    default int insert(String appId, List<EventRecord> events) {
        return insertBatch(appId, events);
    }

    default int remove(String appId, EventSegment segment) {
        return removeSegment(appId, segment);
    }

    default int update(String appId, EventSegment segment) {
        return restoreSegment(appId, segment);
    }
}
