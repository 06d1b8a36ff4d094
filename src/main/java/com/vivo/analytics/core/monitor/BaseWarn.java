package com.vivo.analytics.core.monitor;

import com.vivo.analytics.core.cache.CacheItem;
import com.vivo.analytics.core.event.Event;

import java.util.Collections;
import java.util.List;

/**
 * 记录保存在{@link WarnContext}中的告警，上报时再转换为告警事件
 */
public abstract class BaseWarn implements Warn {
    private final WarnContext context;
    private final boolean append;
    private final String eventId;

    /**
     * @param append 是否保留多条记录
     */
    protected BaseWarn(WarnContext context, boolean append, String appId, String eventId) {
        this.context = context;
        this.append = append;
        this.eventId = eventId;
    }

    protected abstract String buildContent();

    protected abstract List<Event> toEvents(List<CacheItem> caches);

    @Override
    public boolean flush() {
        if (context == null) {
            return false;
        }
        context.save(eventId, new CacheItem(buildContent()), append);
        return true;
    }

    @Override
    public List<Event> buildEvents(boolean reset) {
        if (context == null) {
            return Collections.emptyList();
        }
        return toEvents(context.load(eventId, reset));
    }
}
