package com.vivo.analytics.core.process.trace;

import com.vivo.analytics.core.event.Event;

import java.util.Map;

/**
 * 事件透传：透传参数与traceId
 */
public interface TraceProvider {
    Map<String, String> getPierceParams();

    /**
     * @param create 没有时是否生成
     */
    String getTraceId(boolean create);

    void putPierceParam(String key, String value);

    void removePierceParam(String key);

    /**
     * 为事件添加当前的透传信息
     */
    void attachTrace(Event event);

    /**
     * 撤销{@link #attachTrace(Event)}对透传信息的改动
     */
    void removeTrace(Event event);
}
