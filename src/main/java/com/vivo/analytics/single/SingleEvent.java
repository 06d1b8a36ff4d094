/*
 * Single report event that forwards id, start, duration and parameters with the single event type;
 * the delayed web command builds one from JSON.
 */
package com.vivo.analytics.single;

import com.vivo.analytics.core.event.BaseSingleEvent;

import java.util.Map;

/**
 * desc   : 单条上报事件
 */
public final class SingleEvent extends BaseSingleEvent {

    public SingleEvent(String eventId, String startTime, String duration, Map<String, String> params) {
        super(eventId, startTime, duration, params, EVENT_TYPE_SINGLE);
    }

    @Override
    public String toString() {
        return "SingleEvent:" + super.toString();
    }
}
