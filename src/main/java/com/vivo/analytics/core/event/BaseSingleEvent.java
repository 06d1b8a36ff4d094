package com.vivo.analytics.core.event;

import java.util.Map;

/**
 * 独立事件与监控事件：带开始时间和时长
 */
public abstract class BaseSingleEvent extends Event {
    private final String startTime;
    private final String duration;

    protected BaseSingleEvent(String eventId, String startTime, String duration, Map<String, String> params, int eventType) {
        super(eventId, params, eventType);
        this.startTime = startTime;
        this.duration = duration;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getDuration() {
        return duration;
    }

    @Override
    public String toString() {
        return super.toString() + "[startTime:" + startTime + "][duration:" + duration + "]";
    }
}
