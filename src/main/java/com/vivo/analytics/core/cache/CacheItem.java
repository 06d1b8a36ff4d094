package com.vivo.analytics.core.cache;

/**
 * 一条缓存的告警内容
 */
public final class CacheItem {
    private final String content;

    public CacheItem(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
