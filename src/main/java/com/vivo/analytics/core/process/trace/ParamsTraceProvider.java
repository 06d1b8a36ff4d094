package com.vivo.analytics.core.process.trace;

import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.trace.TraceEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 路径事件的透传：跳转事件带来的透传参数与缓存的参数随后续路径事件一起上报（在工作线程调用）
 */
public final class ParamsTraceProvider implements TraceProvider {
    private final Map<String, String> pierceParams = new HashMap<>();
    private String traceId;

    @Override
    public Map<String, String> getPierceParams() {
        return new HashMap<>(pierceParams);
    }

    @Override
    public String getTraceId(boolean create) {
        if (traceId == null && create) {
            traceId = UUID.randomUUID().toString().replace("-", "");
        }
        return traceId;
    }

    @Override
    public void putPierceParam(String key, String value) {
        pierceParams.put(key, value);
    }

    @Override
    public void removePierceParam(String key) {
        pierceParams.remove(key);
    }

    @Override
    public void attachTrace(Event event) {
        if (!(event instanceof TraceEvent) || ((TraceEvent) event).isInterceptPierce()) {
            return;
        }
        TraceEvent traceEvent = (TraceEvent) event;
        Map<String, String> carried = traceEvent.getPierceParams();
        if (carried != null) {
            pierceParams.putAll(carried);
        }
        traceEvent.setTraceId(getTraceId(true));
        traceEvent.setCommitPierceParams(getPierceParams());
    }

    @Override
    public void removeTrace(Event event) {
        if (event instanceof TraceEvent && !((TraceEvent) event).isInterceptPierce()) {
            Map<String, String> carried = ((TraceEvent) event).getPierceParams();
            if (carried != null) {
                pierceParams.keySet().removeAll(carried.keySet());
            }
        }
    }
}
