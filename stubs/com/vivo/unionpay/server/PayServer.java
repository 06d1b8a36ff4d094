// Stand-in for the vivo checkout/pay server (main.data.PayConfig.Endpoints, whose base is PayCore's "unionpay_key"
// setting): a local HTTP server on 127.0.0.1 that answers each endpoint from the request's own data in the
// {code, msg, data} envelope. Its config table says the embedded checkout is enabled.
package com.vivo.unionpay.server;

import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayServer {
    private static final String TAG = "PayServerStandIn";

    /** The server's config values, by name. */
    public final Map<String, Object> configs = new HashMap<>();
    /** Every request, as "path {params}", in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;

    public PayServer() {
        configs.put("source.sdk.enabled", true);
    }

    /** Starts on a free port of 127.0.0.1 and returns the base URL to set as "unionpay_key". */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        requests.add(path + " " + params);
        Log.i(TAG, exchange.getRequestMethod() + " " + path + " " + params);

        Map<String, Object> envelope = new HashMap<>();
        Object data = answer(path, params);
        envelope.put("code", data != null ? "0" : "404");
        envelope.put("msg", data != null ? "success" : "no such endpoint: " + path);
        envelope.put("data", data);
        byte[] body = new Gson().toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The data of one endpoint's answer, or null when there is no such endpoint. */
    protected Object answer(String path, Map<String, String> params) {
        if ("/api/common/query/configs".equals(path)) {
            Map<String, Object> found = new HashMap<>();
            String names = params.get("configNames");
            for (String name : names == null ? new String[0] : names.split(",")) {
                if (configs.containsKey(name.trim())) {
                    found.put(name.trim(), configs.get(name.trim()));
                }
            }
            return Collections.singletonMap("configs", found);
        }
        return null;
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> map = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(Uri.decode(pair.substring(0, eq).replace('+', ' ')), Uri.decode(pair.substring(eq + 1).replace('+', ' ')));
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
