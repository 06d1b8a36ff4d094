package com.vivo.analytics.core.net;

import com.vivo.analytics.core.exception.HttpException;

import java.util.Collections;
import java.util.Map;

/**
 * 上报请求的结果；请求未完成时{@link #error}不为空
 */
public final class HttpResponse {
    /**
     * http状态码
     */
    public final int status;
    public final String body;
    public final Map<String, String> headers;
    /**
     * 请求时的网络类型，1 为wifi，-1 未知
     */
    public final int netType;
    private final int sentBytes;
    private final int receivedBytes;
    public final HttpException error;

    private HttpResponse(int status, String body, Map<String, String> headers, int netType, int sentBytes,
                         int receivedBytes, HttpException error) {
        this.status = status;
        this.body = body;
        this.headers = headers;
        this.netType = netType;
        this.sentBytes = sentBytes;
        this.receivedBytes = receivedBytes;
        this.error = error;
    }

    public static HttpResponse create(int code, String body, Map<String, String> headers, int netType,
                                      int sentBytes, int receivedBytes) {
        return new HttpResponse(code, body, headers, netType, sentBytes, receivedBytes, null);
    }

    static HttpResponse failed(HttpException error) {
        return new HttpResponse(-1, "", Collections.<String, String>emptyMap(), -1, 0, 0, error);
    }

    public boolean isNetworkOk() {
        return error == null;
    }

    public boolean isSuccess() {
        return error == null && status >= 200 && status < 300;
    }

    public int getSentBytes() {
        return sentBytes;
    }

    public int getCost() {
        return sentBytes;
    }

    @Override
    public String toString() {
        return "HttpResponse[status:" + status + "][netType:" + netType + "][sent:" + sentBytes + "][received:"
                + receivedBytes + "][body:" + body + "]" + (error != null ? "[error:" + error.getMessage() + "]" : "");
    }
}
