package com.vivo.analytics.core.process.trace;

import com.vivo.analytics.core.event.Event;

import java.util.Collections;
import java.util.Map;

/**
 * 非路径事件没有透传信息
 */
public final class DefaultTraceProvider implements TraceProvider {
    @Override
    public Map<String, String> getPierceParams() {
        return Collections.emptyMap();
    }

    @Override
    public String getTraceId(boolean create) {
        return null;
    }

    @Override
    public void putPierceParam(String key, String value) {
    }

    @Override
    public void removePierceParam(String key) {
    }

    @Override
    public void attachTrace(Event event) {
    }

    @Override
    public void removeTrace(Event event) {
    }
}
