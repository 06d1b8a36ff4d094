package com.vivo.analytics.core.util;

public final class Constants {
    /**
     * 同时进行的延迟抽取查询数上限
     */
    public static final int DELAY_QUERY_LIMIT = 3;

    private Constants() { }
}
