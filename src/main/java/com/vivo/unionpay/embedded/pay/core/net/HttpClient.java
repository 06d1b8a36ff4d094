package com.vivo.unionpay.embedded.pay.core.net;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.vivo.unionpay.embedded.pay.core.net.callback.ResponseCallback;
import com.vivo.unionpay.util.Logger;
import com.vivo.unionpay.util.UrlHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts a form to the pay server and parses its JSON answer into the callback's response type.
 */
public class HttpClient {
    private static final String TAG = "HttpClient";
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Gson gson = new Gson();

    public static <T extends BaseResponse> void request(final String url, String clientPkg,
                                                        HashMap<String, String> params, final ResponseCallback<T> callback) {
        final HashMap<String, String> form = params == null ? new HashMap<String, String>() : new HashMap<>(params);
        UrlHelpers.fillCommonParams(form);
        form.put("clientPkgName", clientPkg);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final T response = gson.fromJson(post(url, form), responseType(callback));
                    if (response != null && !"0".equals(response.getCode())) {
                        throw new PayError(response.getCode(), response.getMessage());
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(response);
                        }
                    });
                } catch (final Exception e) {
                    Logger.w(TAG, "request failed, url = " + url + ", e = " + e);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e instanceof PayError ? e : new PayError("-1", e.getMessage()));
                        }
                    });
                }
            }
        });
    }

    // T of the caller's ResponseCallback<T>
    private static Type responseType(ResponseCallback<?> callback) {
        for (Type type : callback.getClass().getGenericInterfaces()) {
            if (type instanceof ParameterizedType) {
                return ((ParameterizedType) type).getActualTypeArguments()[0];
            }
        }
        return BaseResponse.class;
    }

    private static String post(String url, HashMap<String, String> form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(10 * 1000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // appendParams starts the encoded params with '?'; the form is what follows it
            byte[] body = UrlHelpers.appendParams("", form).substring(1).getBytes("UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("http code " + code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
