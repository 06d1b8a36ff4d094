// Stand-in for the vivo analytics collection servers (ServerUrls hosts, Config upload URLs): a local HTTPS server on
// 127.0.0.1 that takes the uploads, decrypts them with the project's VivoSecurityCipher, gunzips them and keeps the events.
package com.vivo.analytics.server;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.vivo.security.VivoSecurityCipher;

import localhost.LocalTls;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLContext;

public final class CollectionServer {
    private static CollectionServer shared;
    private final HttpsServer server;
    private final VivoSecurityCipher cipher;
    private final List<JSONObject> events = new CopyOnWriteArrayList<>();
    private final AtomicInteger uploads = new AtomicInteger();
    private volatile int status = 200;

    /**
     * Starts on a free port with a self-signed certificate for 127.0.0.1, which this JVM's HTTPS clients then trust.
     */
    public CollectionServer(Context context) throws Exception {
        cipher = new VivoSecurityCipher(context);
        SSLContext ssl = LocalTls.context();
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
    }

    /** The one server of a run (per Robolectric sandbox), as ServerUrls keeps the upload hosts it reads first. */
    public static synchronized CollectionServer shared(Context context) throws Exception {
        if (shared == null) {
            shared = new CollectionServer(context);
        }
        return shared;
    }

    /** host:port, the value for the DomainOverrides meta-data keys */
    public String host() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /** HTTP status of the next answers (200 takes the events) */
    public void setStatus(int status) {
        this.status = status;
    }

    /** events received, each with "path", the "appId" and the number ("upload") of its upload */
    public List<JSONObject> events() {
        return events;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) {
        try {
            byte[] body = read(exchange.getRequestBody());
            int code = status;
            if (code == 200) {
                byte[] plain = read(new GZIPInputStream(new ByteArrayInputStream(cipher.decryptBinary(body))));
                JSONObject upload = new JSONObject(new String(plain, StandardCharsets.UTF_8));
                JSONArray array = upload.getJSONArray("events");
                int number = uploads.incrementAndGet();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject event = array.getJSONObject(i);
                    event.put("path", exchange.getRequestURI().getPath());
                    event.put("appId", upload.getJSONObject("common").optString("appId"));
                    event.put("upload", number);
                    events.add(event);
                }
            }
            byte[] answer = (code == 200 ? "{\"code\":0}" : "{\"code\":" + code + "}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(code, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        } catch (Exception e) {
            exchange.close();
        }
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
