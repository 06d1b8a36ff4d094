package com.vivo.analytics.core.monitor;

import com.vivo.analytics.core.event.Event;

import java.util.Map;

/**
 * 告警事件，作为监控数据上报
 */
public final class WarnEvent extends Event {
    public WarnEvent(String eventId, Map<String, String> params) {
        super(eventId, params, EVENT_TYPE_WARN);
    }

    public static WarnEvent create(String eventId, Map<String, String> params) {
        return new WarnEvent(eventId, params);
    }

    @Override
    public String toString() {
        return "WarnEvent:" + super.toString();
    }
}
