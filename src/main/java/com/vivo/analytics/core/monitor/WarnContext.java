package com.vivo.analytics.core.monitor;

import com.vivo.analytics.core.cache.CacheItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按告警事件id保存告警记录，SDK初始化后可用
 */
public final class WarnContext {
    private static volatile WarnContext instance;
    private final Map<String, List<CacheItem>> caches = new HashMap<>();

    private WarnContext() { }

    public static WarnContext getInstance() {
        return instance;
    }

    public static synchronized void init() {
        if (instance == null) {
            instance = new WarnContext();
        }
    }

    /**
     * @param append false时只保留最新的一条
     */
    synchronized void save(String eventId, CacheItem item, boolean append) {
        List<CacheItem> items = caches.get(eventId);
        if (items == null) {
            items = new ArrayList<>();
            caches.put(eventId, items);
        } else if (!append) {
            items.clear();
        }
        items.add(item);
    }

    synchronized List<CacheItem> load(String eventId, boolean reset) {
        List<CacheItem> items = reset ? caches.remove(eventId) : caches.get(eventId);
        return items != null ? new ArrayList<>(items) : Collections.<CacheItem>emptyList();
    }
}
