package com.vivo.analytics.core.util;

public final class EventTypes {
    /**
     * 每类事件同时进行的立即上报连接数
     */
    public static final int DEFAULT_COUNTER = 2;

    private EventTypes() { }
}
