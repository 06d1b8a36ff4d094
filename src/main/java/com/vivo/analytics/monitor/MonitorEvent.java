/*
 * Monitor report event that forwards its id, start time, duration and parameters to the base
 * class, tagged with the monitor event type.
 */
package com.vivo.analytics.monitor;

import com.vivo.analytics.core.event.BaseSingleEvent;

import java.util.Map;

public final class MonitorEvent extends BaseSingleEvent {
    public MonitorEvent(String eventId, String startTime, String duration, Map<String, String> params) {
        super(eventId, startTime, duration, params, EVENT_TYPE_MONITOR);
    }
    @Override
    public String toString() {
        return "MonitorEvent:{" + super.toString() + "}";
    }
}
