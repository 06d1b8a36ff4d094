package com.vivo.analytics.core.process.task;

import com.vivo.analytics.core.event.Event;

import java.util.List;

/**
 * 延迟抽取前，取出内存中的延迟事件交给存储
 */
public class DelayPrepareTask extends BaseTask<Integer, List<Event>> {

    public DelayPrepareTask() {
        super("v-delay-prepare");
    }

    @Override
    protected List<Event> process(Integer limit) {
        return cacheManager.getCache(Event.ORIGIN_TYPE_DELAY, false).drainAll();
    }
}
