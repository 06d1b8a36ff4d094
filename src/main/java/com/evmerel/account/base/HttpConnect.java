package com.evmerel.account.base;

import android.content.Context;

import com.vivo.accountsdk.util.AccountLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 帐户服务器请求: 表单POST, 结果通过HttpResponed回调
 * connStatus: 300 成功(带返回内容), 202 网络连接错误, 其他为服务器的HTTP状态码
 */
public class HttpConnect {
    private static final String TAG = "HttpConnect";

    private Proxy mProxy;
    private String mUserAgent;
    private HttpURLConnection mConnection;

    public HttpConnect(Context context, Proxy proxy, String userAgent) {
        mProxy = proxy;
        mUserAgent = userAgent;
    }

    /**
     * @param method   请求方式, 调用方都用 4 (表单POST)
     * @param respType 返回类型, 调用方都用 1 (字符串)
     */
    public void connect(String url, HashMap<String, String> headers, HashMap<String, String> params,
            int method, int respType, Object userData, HttpResponed responed) {
        int connStatus;
        String response = null;
        try {
            StringBuilder body = new StringBuilder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getValue() != null) {
                        body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(entry.getKey(), "utf-8"))
                                .append('=').append(URLEncoder.encode(entry.getValue(), "utf-8"));
                    }
                }
            }
            URL u = new URL(url);
            mConnection = (HttpURLConnection) (mProxy != null ? u.openConnection(mProxy) : u.openConnection());
            mConnection.setRequestMethod("POST");
            mConnection.setDoOutput(true);
            mConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            if (mUserAgent != null) {
                mConnection.setRequestProperty("User-Agent", mUserAgent);
            }
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    mConnection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            try (OutputStream out = mConnection.getOutputStream()) {
                out.write(body.toString().getBytes("utf-8"));
            }
            int code = mConnection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                connStatus = 300;
                try (InputStream in = mConnection.getInputStream()) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        bytes.write(buf, 0, n);
                    }
                    response = bytes.toString("utf-8");
                }
            } else {
                connStatus = code;
            }
        } catch (IOException e) {
            AccountLog.error(TAG, "", e);
            connStatus = 202;
        }
        AccountLog.verbose(TAG, "connect connStatus : " + connStatus);
        responed.respond(this, userData, connStatus, response);
    }

    public void disconnect() {
        if (mConnection != null) {
            mConnection.disconnect();
        }
    }
}
