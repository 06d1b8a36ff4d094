package com.vivo.analytics.core.net;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.analytics.config.Config;
import com.vivo.analytics.core.CoreContext;
import com.vivo.analytics.core.config.EventConfig;
import com.vivo.analytics.core.config.ServerUrls;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.exception.HttpException;
import com.vivo.analytics.core.process.TrafficStats;
import com.vivo.analytics.core.process.executor.ThreadPools;
import com.vivo.analytics.core.util.CommonUtils;
import com.vivo.analytics.dao.Call;
import com.vivo.analytics.dao.Callback;

import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 创建并执行上报请求
 */
public final class RequestManager {
    private final NetworkHelper networkHelper;

    public RequestManager(Context context) {
        this.networkHelper = new NetworkHelper(context);
    }

    /**
     * @param realtime 立即上报使用Imd地址，否则使用Delay地址
     */
    public HttpRequest newRequest(String data, int count, int eventType, boolean realtime, Set<String> eventIds,
                                  CoreContext core, EventConfig eventConfig, TrafficStats trafficStats) {
        Config config = eventConfig.getConfig();
        ServerUrls urls = core.getConfigManager().getServerUrls();
        String url;
        switch (eventType) {
            case Event.EVENT_TYPE_TRACE:
                url = realtime ? urls.traceImdUrl(config.getTraceImdUrl()) : urls.traceDelayUrl(config.getTraceDelayUrl());
                break;
            case Event.EVENT_TYPE_SINGLE:
                url = realtime ? urls.singleImdUrl(config.getSingleImdUrl()) : urls.singleDelayUrl(config.getSingleDelayUrl());
                break;
            default:
                url = urls.monitorUrl("");
                break;
        }
        HttpRequest request = new HttpRequest(url, eventConfig.getAppId(), count, data, eventConfig.getLimit(),
                eventType, realtime ? 1 : 0, CommonUtils.getModeName(eventType), trafficStats);
        request.addParam("appId", eventConfig.getAppId());
        if (eventIds != null && !eventIds.isEmpty()) {
            request.addParam("eventIds", TextUtils.join(",", eventIds));
        }
        return request;
    }

    public HttpRequest buildRequest(String data, int count, int eventType, boolean realtime, Set<String> eventIds,
                                    CoreContext core, EventConfig eventConfig, TrafficStats trafficStats) {
        return newRequest(data, count, eventType, realtime, eventIds, core, eventConfig, trafficStats);
    }

    public Call<HttpResponse> send(HttpRequest request) {
        return newCall(request);
    }

    public Call<HttpResponse> newCall(final HttpRequest request) {
        return new Call<HttpResponse>() {
            private final AtomicBoolean executed = new AtomicBoolean(false);

            @Override
            public HttpResponse execute() {
                executed.set(true);
                try {
                    return new HttpCallImpl(request, networkHelper, null, null).execute();
                } catch (HttpException e) {
                    return HttpResponse.failed(e);
                }
            }

            @Override
            public void enqueue(final Callback<HttpResponse> callback) {
                ThreadPools.getIoExecutor().execute(() -> {
                    HttpResponse response = execute();
                    if (response.isNetworkOk()) {
                        callback.onSuccess(this, response);
                    } else {
                        callback.onFailure(this, response.error);
                    }
                });
            }

            @Override
            public boolean isExecuted() {
                return executed.get();
            }

            @Override
            public void cancel() {
                // 不支持取消
            }

            @Override
            public boolean isCanceled() {
                return false;
            }
        };
    }
}
