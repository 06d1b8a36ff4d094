/**
 * Stand-in for the vivo account HTTP server (RequestUrlConstants: validateVivoToken, validateSDKToken,
 * validateToken, verifyPwd). A local HTTPS server on 127.0.0.1 with a self-signed certificate that this
 * JVM is made to trust; it answers from the request's own data and the users a run or test adds.
 * Point the SDK at it with DomainHelper's setting (getDomain()).
 */
package com.evmerel.account;

import com.evmerel.account.base.utils.MD5;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import localhost.LocalTls;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;

public class AccountServer {
    private static AccountServer sInstance;

    private final HttpsServer mServer;
    private final Map<String, String[]> mUsers = new ConcurrentHashMap<>(); // openid -> {name, token, pwdMd5}

    public static synchronized AccountServer start() throws Exception {
        if (sInstance == null) {
            sInstance = new AccountServer();
        }
        return sInstance;
    }

    private AccountServer() throws Exception {
        SSLContext ssl = LocalTls.context();
        mServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.setHttpsConfigurator(new HttpsConfigurator(ssl));
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /** host:port for DomainHelper's setting (the code puts https:// in front) */
    public String getDomain() {
        return "127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void addUser(String openid, String name, String token, String password) {
        mUsers.put(openid, new String[]{name, token, MD5.encode32(password)});
    }

    /** The open token a logged-in user gets for an app, or stat 441 when the token is no longer valid. */
    public JSONObject openToken(String openid, String token, String appId) throws Exception {
        String[] user = openid == null ? null : mUsers.get(openid);
        if (user == null || !user[1].equals(token)) {
            return new JSONObject().put("stat", 441).put("msg", "token invalid");
        }
        return new JSONObject().put("stat", 200).put("openid", openid).put("name", user[0])
                .put("partnerOpenid", MD5.encode32(openid + "|" + appId).substring(0, 16))
                .put("opentoken", MD5.encode32(token + "|" + appId));
    }

    private String openidOfToken(String token) {
        for (Map.Entry<String, String[]> entry : mUsers.entrySet()) {
            if (entry.getValue()[1].equals(token)) {
                return entry.getKey();
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws java.io.IOException {
        Map<String, String> params = new HashMap<>();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(body);
        for (String pair : body.toString("utf-8").split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                params.put(URLDecoder.decode(pair.substring(0, i), "utf-8"), URLDecoder.decode(pair.substring(i + 1), "utf-8"));
            }
        }
        String path = exchange.getRequestURI().getPath();
        JSONObject reply;
        try {
            if (path.equals("/login/validateVivoToken")) {
                reply = openToken(params.get("openid"), params.get("vivotoken"), "externalapp");
            } else if (path.equals("/login/user/validateSDKToken") || path.equals("/auth/user/validateToken")) {
                reply = openToken(openidOfToken(params.get("access_token")), params.get("access_token"), "externalapp");
            } else if (path.equals("/v2/main/verifyPwd")) {
                String[] user = params.get("openid") == null ? null : mUsers.get(params.get("openid"));
                reply = new JSONObject().put("secretUUID", params.get("secretUUID"));
                if (user != null && user[2].equals(params.get("pwd"))) {
                    user[1] = UUID.randomUUID().toString().replace("-", "");
                    reply.put("stat", 200).put("authtoken", user[1]);
                } else {
                    reply.put("stat", 10004).put("msg", "password error");
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
        } catch (Exception e) {
            throw new java.io.IOException(e);
        }
        byte[] out = reply.toString().getBytes("utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
