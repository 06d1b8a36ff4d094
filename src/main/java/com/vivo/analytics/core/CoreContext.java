package com.vivo.analytics.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.analytics.core.config.ConfigManager;
import com.vivo.analytics.core.net.RequestManager;
import com.vivo.analytics.core.util.DeviceInfo;
import com.vivo.analytics.core.warn.DataWarns;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 一个tracker的运行环境：消息线程、网络请求和上报统计
 */
public final class CoreContext {
    private final Context context;
    private final Looper looper;
    private final Handler handler;
    private final RequestManager httpClient;
    private final Validator validator = new Validator();
    private final List<DataWarns.DataWarn> uploadStats = new CopyOnWriteArrayList<>();

    public CoreContext(Context context, Looper looper) {
        this.context = context;
        this.looper = looper;
        this.handler = new Handler(looper);
        this.httpClient = new RequestManager(context);
    }

    /**
     * 一类事件的上报统计
     */
    public DataWarns.DataWarn createUploadStats(String appId, int eventType) {
        DataWarns.DataWarn warn = DataWarns.create(context, appId, eventType, handler);
        uploadStats.add(warn);
        return warn;
    }

    public List<DataWarns.DataWarn> getUploadStats() {
        return uploadStats;
    }

    public Looper getLooper() {
        return looper;
    }

    public RequestManager getHttpClient() {
        return httpClient;
    }

    public RequestManager getNetClient() {
        return httpClient;
    }

    public ConfigManager getConfigManager() {
        return ConfigManager.getInstance();
    }

    public Validator getValidator() {
        return validator;
    }

    /**
     * 设备标识是否可用
     */
    public static final class Validator {
        public boolean isInvalid() {
            return TextUtils.isEmpty(DeviceInfo.getUniqueId());
        }
    }
}
