package com.vivo.analytics.core.config;

import com.vivo.analytics.config.Config;
import com.vivo.analytics.core.event.Event;

import java.util.concurrent.TimeUnit;

/**
 * 一个appId的上报设置：全局设置与该应用的设置合并，其余为本地默认值（不使用远程配置）
 */
public final class EventConfig {
    private static final int MAX_SIZE = 10000;
    private static final long MAX_AGE = TimeUnit.DAYS.toMillis(7);
    private static final long DELAY_INTERVAL = TimeUnit.MINUTES.toMillis(30);
    private static final int UPLOAD_LIMIT = 50;
    private static final int REPORT_THRESHOLD = 100;

    private final String appId;
    private final Config appConfig;

    public EventConfig(String appId, Config appConfig) {
        this.appId = appId;
        this.appConfig = appConfig;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * 生效的设置：全局设置，被该应用的设置覆盖
     */
    public Config getConfig() {
        Config config = new Config.Builder().build();
        config.merge(ConfigManager.getInstance().getGlobalConfig());
        config.merge(appConfig);
        return config;
    }

    /**
     * 数据库中事件条数上限，达到时清空
     */
    public int getMaxSize() {
        return MAX_SIZE;
    }

    public long getMaxAge() {
        return MAX_AGE;
    }

    public boolean isClearAll() {
        return false;
    }

    public long getDelayInterval() {
        return DELAY_INTERVAL;
    }

    public Integer getUploadLimit() {
        return UPLOAD_LIMIT;
    }

    /**
     * appId是否被禁止上报（远程黑名单）
     */
    public boolean isForbidden() {
        return false;
    }

    /**
     * 为事件添加它的单独配置（远程配置），没有时返回false
     */
    public boolean appendEventConfig(Event event) {
        return false;
    }

    public boolean isDisabled() {
        return !getConfig().isReportEnable();
    }

    public int getLimit() {
        return getConfig().isOnlyWifiReport() ? Config.NET_WIFI : Config.NET_NO_LIMIT;
    }

    /**
     * 非wifi下数据库中积累到这个条数时提前上报
     */
    public int getReportThreshold() {
        return REPORT_THRESHOLD;
    }

    public boolean isNetLimited(int netType) {
        return getLimit() == Config.NET_WIFI && netType != 1;
    }

    /**
     * 无网络时不抽取
     */
    public boolean isNetTypeBlocked(int netType) {
        return netType == -1;
    }
}
