package com.vivo.analytics.core.net;

import android.net.Uri;

import com.vivo.analytics.config.Config;
import com.vivo.analytics.core.monitor.WarnContext;
import com.vivo.analytics.core.process.TrafficStats;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 一次上报请求，由{@link RequestManager#newRequest}创建
 */
public final class HttpRequest {
    private static final AtomicInteger SEQUENCE = new AtomicInteger();
    private final String url;
    private final String appId;
    private final int count;
    private final byte[] body;
    private final int netType;
    private final int trafficType;
    private final int trafficSource;
    private final String reportTag;
    private final TrafficStats trafficStats;
    private final int sequence = SEQUENCE.incrementAndGet();
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> headers = new HashMap<>();

    HttpRequest(String url, String appId, int count, String data, int netType, int eventType, int source,
                String reportTag, TrafficStats trafficStats) {
        this.url = url;
        this.appId = appId;
        this.count = count;
        this.body = data.getBytes(Charset.forName("UTF-8"));
        this.netType = netType;
        this.trafficType = eventType;
        this.trafficSource = source;
        this.reportTag = reportTag;
        this.trafficStats = trafficStats;
    }

    public String getUrl() {
        return url;
    }

    public String getAppId() {
        return appId;
    }

    public int getCount() {
        return count;
    }

    /**
     * 0 GET，1 POST
     */
    public int getMethod() {
        return 1;
    }

    public byte[] getBody() {
        return body;
    }

    /**
     * 只在wifi下上报时为false
     */
    public boolean isAnyNetType() {
        return netType != Config.NET_WIFI;
    }

    public int getNetType() {
        return netType;
    }

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    public String getQuery() {
        Uri.Builder builder = new Uri.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().getEncodedQuery();
    }

    public int getSequence() {
        return sequence;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getReportTag() {
        return reportTag;
    }

    public TrafficStats getTrafficStats() {
        return trafficStats;
    }

    public String getTrafficKey() {
        return appId;
    }

    public int getTrafficType() {
        return trafficType;
    }

    public int getTrafficSource() {
        return trafficSource;
    }

    /**
     * application/octet-stream 的数据先压缩再加密
     */
    public String getContentType() {
        return "application/octet-stream";
    }

    public boolean isCompress() {
        return true;
    }

    public boolean isEncrypt() {
        return true;
    }

    public long getConnectTimeout() {
        return 15000;
    }

    public long getReadTimeout() {
        return 15000;
    }

    public WarnContext getWarnContext() {
        return WarnContext.getInstance();
    }
}
