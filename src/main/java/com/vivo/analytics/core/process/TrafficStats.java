package com.vivo.analytics.core.process;

import com.vivo.analytics.core.config.EventConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 非wifi网络下每个应用每天的上报流量
 */
public final class TrafficStats {
    private static final long DAILY_LIMIT = 5L * 1024 * 1024;
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    /**
     * key -> {day, bytes}
     */
    private final Map<String, long[]> usage = new ConcurrentHashMap<>();

    /**
     * @param upType 0 延迟上报，1 立即上报
     * @return true 表示已超过限额
     */
    public boolean check(int upType, EventConfig config, int netType) {
        if (netType == 1) {
            return false;
        }
        long[] used = usage.get(config.getAppId());
        return used != null && used[0] == today() && used[1] >= DAILY_LIMIT;
    }

    public synchronized boolean count(String key, int type, int bytes, int source) {
        long[] used = usage.get(key);
        if (used == null || used[0] != today()) {
            used = new long[]{today(), 0};
            usage.put(key, used);
        }
        used[1] += bytes;
        return used[1] < DAILY_LIMIT;
    }

    private static long today() {
        return System.currentTimeMillis() / DAY_MILLIS;
    }
}
