package com.vivo.unionpay.embedded.pay.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.annotations.SerializedName;
import com.sun.net.httpserver.HttpServer;
import com.vivo.unionpay.embedded.pay.core.net.callback.ResponseCallback;
import com.vivo.unionpay.util.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpClientTest {
    public static class EchoResponse extends BaseResponse {
        @SerializedName("data")
        String form;
    }

    private HttpServer server;
    private String base;
    private final Object[] result = new Object[1];
    private boolean onMainThread;

    @Before
    public void setUp() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication(), false);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // answers with the form it got; /fail answers 500, /refuse turns the request down with its code
        server.createContext("/", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] body = (exchange.getRequestURI().getPath().equals("/refuse")
                    ? "{\"code\":\"20004\",\"msg\":\"no such trade order\",\"data\":null}"
                    : "{\"code\":\"0\",\"msg\":\"ok\",\"data\":\"" + form + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/fail") ? 500 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private Object request(String url) throws InterruptedException {
        result[0] = null;
        HashMap<String, String> params = new HashMap<>();
        params.put("configNames", "source.sdk.enable");
        HttpClient.request(url, "com.game", params, new ResponseCallback<EchoResponse>() {
            @Override
            public void onResponse(EchoResponse response) {
                onMainThread = Looper.myLooper() == Looper.getMainLooper();
                result[0] = response;
            }

            @Override
            public void onError(Exception e) {
                onMainThread = Looper.myLooper() == Looper.getMainLooper();
                result[0] = e;
            }
        });
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(result[0]);
        assertTrue(onMainThread);
        return result[0];
    }

    @Test
    public void postsTheParamsAndParsesTheAnswerIntoTheCallbacksBean() throws Exception {
        EchoResponse response = (EchoResponse) request(base + "/api/common/query/configs");
        assertEquals("0", response.getCode());
        assertEquals("ok", response.getMessage());
        assertTrue(response.form, response.form.contains("configNames=source.sdk.enable"));
        assertTrue(response.form, response.form.contains("clientPkgName=com.game"));
        assertTrue(response.form, response.form.contains("pkgName=" + RuntimeEnvironment.getApplication().getPackageName()));
    }

    @Test
    public void serverErrorRefusalAndUnreachableServerGivePayError() throws Exception {
        assertEquals("-1", ((PayError) request(base + "/fail")).getCode());
        PayError refused = (PayError) request(base + "/refuse");
        assertEquals("20004", refused.getCode());
        assertEquals("no such trade order", refused.getMessage());
        int port;
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            port = socket.getLocalPort();
        }
        assertEquals("-1", ((PayError) request("http://127.0.0.1:" + port + "/api/trade/combopay")).getCode());
    }
}
