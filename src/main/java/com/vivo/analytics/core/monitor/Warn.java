package com.vivo.analytics.core.monitor;

import com.vivo.analytics.core.event.Event;

import java.util.List;

/**
 * SDK自身的告警记录
 */
public interface Warn {
    /**
     * 将记录的内容转换为告警事件
     *
     * @param reset 转换后是否清除记录
     */
    List<Event> buildEvents(boolean reset);

    /**
     * 保存记录
     */
    boolean flush();
}
