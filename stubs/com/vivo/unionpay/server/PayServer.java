// Stand-in for the vivo checkout/pay server (main.data.PayConfig.Endpoints, whose base is PayCore's "unionpay_key"
// setting) and for the channel pages it sends the payer to: a local HTTP server on 127.0.0.1 that answers each
// endpoint from the request's own data in the {code, msg, data} envelope. Its config table says the embedded
// checkout is enabled. Orders, pay methods, price points and V-coin products are built from the order's price and
// the request's country; a payment is unpaid unless a test's own call setPaid(partnerOrderId).
package com.vivo.unionpay.server;

import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.vivo.unionpay.util.ChannelUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class PayServer {
    private static final String TAG = "PayServerStandIn";

    /** The server's config values, by name. */
    public final Map<String, Object> configs = new HashMap<>();
    /** Every request, as "path {params}", in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** Countries served: code, name, currency code, currency sign. */
    private static final String[][] COUNTRIES = {{"US", "United States", "USD", "$"},
            {"ID", "Indonesia", "IDR", "Rp"}, {"IN", "India", "INR", "\u20b9"}};
    /** Airtime denominations offered as price points, and V-coin products as currency amounts (10 V-coins each). */
    private static final int[] PRICE_POINTS = {5, 10, 20, 50, 100};
    private static final int[] VCOIN_PRICES = {1, 5, 10, 50};
    private final Map<String, Map<String, String>> trades = new HashMap<>();
    private final Map<String, Map<String, String>> payments = new HashMap<>();
    private final Set<String> paid = Collections.synchronizedSet(new HashSet<String>());
    private final Set<String> rechargeOrders = Collections.synchronizedSet(new HashSet<String>());
    private final AtomicInteger sequence = new AtomicInteger();
    private HttpServer server;
    private String base;

    public PayServer() {
        configs.put("source.sdk.enabled", true);
    }

    /** Starts on a free port of 127.0.0.1 and returns the base URL to set as "unionpay_key". */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Marks the payments of the game's order partnerOrderId paid; every other payment stays unpaid. */
    public void setPaid(String partnerOrderId) {
        paid.add(partnerOrderId);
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
        if (path.startsWith("/channel/")) {
            // a channel's pay page: paying there leads to the trade-complete URL the SDK watches for
            page(exchange, "<html><body><a href=\"/api/channel/trade/complete?payOrderNum="
                    + params.get("payOrderNum") + "\">Pay</a></body></html>", "text/html");
            return;
        }

        Map<String, Object> envelope = new HashMap<>();
        Object data;
        try {
            data = answer(path, params);
            envelope.put("code", data != null ? "0" : "404");
            envelope.put("msg", data != null ? "success" : "no such endpoint: " + path);
        } catch (Refused refused) {
            data = null;
            envelope.put("code", refused.code);
            envelope.put("msg", refused.getMessage());
        }
        envelope.put("data", data);
        page(exchange, new Gson().toJson(envelope), "application/json");
    }

    private static void page(HttpExchange exchange, String text, String type) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + ";charset=utf-8");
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
        String countryCode = params.get("countryCode");
        Map<String, String> biz = ChannelUtil.parseParams(params.get("bizContent"));
        switch (path) {
            case "/api/common/countryList":
                if (empty(params.get("appId"))) {
                    throw new Refused("400", "appId is missing");
                }
                List<Map<String, Object>> countries = new ArrayList<>();
                for (String[] c : COUNTRIES) {
                    countries.add(map("countryCode", c[0], "countryName", c[1]));
                }
                return countries;
            case "/api/common/query/notices":
                return Collections.singletonList(map("id", "1", "content", "Pay server stand-in on " + base));
            case "/api/trade/create/v2":
                return createTrade(biz, countryCode);
            case "/api/trade/combopay":
                return comboPay(biz);
            case "/api/trade/combopay/result":
                return payResult(params.get("paymentNo"));
            case "/api/trade/query/price_points":
                List<Map<String, Object>> points = new ArrayList<>();
                String[] currency = country(countryCode);
                BigDecimal order = amount(params.get("orderAmount"));
                for (int point : PRICE_POINTS) {
                    points.add(map("amount", point + ".00", "formatAmount", String.valueOf(point), "currency", currency[3],
                            "currencyCode", currency[2], "status", order.compareTo(BigDecimal.valueOf(point)) <= 0 ? 1 : 0));
                }
                return Collections.singletonMap("pricePoints", points);
            case "/vcoin/query/products":
                loggedIn(params);
                List<Map<String, Object>> products = new ArrayList<>();
                String[] vcoinCurrency = country(countryCode);
                for (int price : VCOIN_PRICES) {
                    products.add(map("vcoinAmount", price * 10, "curAmount", price, "currency", vcoinCurrency[3],
                            "currencyCode", vcoinCurrency[2], "ratio", "10", "status", 1, "recommend", price == 5 ? 1 : 0));
                }
                return map("productSize", products.size(), "products", products);
            case "/vcoin/recharge":
                loggedIn(params);
                int vcoins = Integer.parseInt(params.get("orderAmount"));
                String orderId = "VC" + sequence.incrementAndGet();
                rechargeOrders.add(orderId);
                Map<String, Object> payInfo = map("pkgName", params.get("clientPkgName"), "appId", "vcoin",
                        "productName", vcoins + " V-coins", "productPrice", BigDecimal.valueOf(vcoins, 1).toPlainString(),
                        "partnerOrderId", orderId, "notifyUrl", base + "/vcoin/notify", "signType", "MD5");
                payInfo.put("sign", md5(payInfo.get("appId") + "&" + orderId + "&" + payInfo.get("productPrice")));
                return Collections.singletonMap("payInfo", payInfo);
            default:
                return null;
        }
    }

    private Object createTrade(Map<String, String> biz, String countryCode) {
        String price = biz.get("productPrice");
        if (empty(price)) {
            throw new Refused("400", "productPrice is missing");
        }
        String[] country = country(countryCode);
        String tradeOrderNum = "T" + sequence.incrementAndGet();
        if (empty(biz.get("productName"))) {
            biz.put("productName", biz.get("productId"));
        }
        biz.put("currency", country[3]);
        biz.put("currencyCode", country[2]);
        trades.put(tradeOrderNum, biz);
        List<Map<String, Object>> methods = new ArrayList<>();
        if (!rechargeOrders.contains(biz.get("partnerOrderId"))) {
            methods.add(method("vcoin", "vcoin", 1, price));
            methods.get(0).put("extInfo", "{\"vcoinBalance\":\"0\"}");
        }
        methods.add(method("dlocal", "Card", 1, price));
        methods.add(method("codapay", "Airtime", 0, price));
        methods.add(method("unipin", "UniPin", 1, price));
        methods.add(method("NTT", "UPI", 1, price));
        return map("tradeOrderNum", tradeOrderNum, "tradeOrderAmount", price, "tradeAmountUSD", price,
                "currency", country[3], "currencyCode", country[2], "custServiceTip", "",
                "productName", biz.get("productName"),
                "payMethods", methods);
    }

    private static Map<String, Object> method(String channel, String method, int status, String price) {
        return map("type", 1, "payChannel", channel, "payMethod", method, "status", status, "afterTaxAmount", price,
                "afterTaxAmountUSD", price, "containTax", 0, "recommend", "dlocal".equals(channel) ? 1 : 0);
    }

    private Object comboPay(Map<String, String> biz) {
        Map<String, String> trade = trades.get(biz.get("tradeOrderNum"));
        if (trade == null) {
            throw new Refused("20004", "no such trade order");
        }
        String paymentNo = "P" + sequence.incrementAndGet();
        List<Map<String, Object>> chns = new ArrayList<>();
        for (Map<String, String> item : parseList(biz.get("paymentItems"))) {
            String payOrderNum = "PO" + sequence.incrementAndGet();
            Map<String, String> init = new HashMap<>();
            switch (String.valueOf(item.get("payChannel"))) {
                case "codapay":
                    init.put("txnId", payOrderNum);
                    break;
                case "dlocal":
                    init.put("redirectUrl", base + "/channel/dlocal?payOrderNum=" + payOrderNum);
                    break;
                case "unipin":
                    init.put("url", base + "/channel/unipin?payOrderNum=" + payOrderNum);
                    break;
                case "NTT":
                    init.put("appHashKey", "hash-" + trade.get("appId"));
                    init.put("appLogin", "login-" + trade.get("appId"));
                    init.put("appPass", "pass-" + trade.get("appId"));
                    init.put("callbackUrl", base + "/api/channel/trade/complete/ntt");
                    init.put("txnCurr", trade.get("currencyCode"));
                    init.put("amount", amount(item.get("payAmount")).movePointRight(2).toBigInteger().toString());
                    init.put("od", trade.get("productName"));
                    init.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                    init.put("txnid", payOrderNum);
                    init.put("lang", "en");
                    init.put("paymentMethod", item.get("payMethod"));
                    break;
                default:
                    break;
            }
            chns.add(map("payChannel", item.get("payChannel"), "payMethod", item.get("payMethod"), "payOrderNum", payOrderNum,
                    "payAmount", item.get("payAmount"), "initParam", ChannelUtil.toJson(init), "type", 1, "payStatus", 0));
        }
        Map<String, String> payment = new HashMap<>(trade);
        payment.put("tradeOrderNum", biz.get("tradeOrderNum"));
        payment.put("payAmount", chns.isEmpty() ? null : (String) chns.get(0).get("payAmount"));
        payment.put("payChannel", chns.isEmpty() ? null : (String) chns.get(0).get("payChannel"));
        payments.put(paymentNo, payment);
        return map("paymentNo", paymentNo, "payAmount", payment.get("payAmount"), "tradeOrderNum", biz.get("tradeOrderNum"),
                "tradeOrderAmount", trade.get("productPrice"), "currency", trade.get("currency"), "chns", chns);
    }

    private Object payResult(String paymentNo) {
        Map<String, String> payment = payments.get(paymentNo);
        if (payment == null) {
            throw new Refused("20004", "no such payment");
        }
        int status = paid.contains(payment.get("partnerOrderId")) ? 0 : 2;
        return map("productName", payment.get("productName"), "tradeStatus", status, "tradeAmount", payment.get("productPrice"),
                "taxAmount", "0", "payAmount", payment.get("payAmount"), "cycleSecs", 3, "currency", payment.get("currency"),
                "tradeOrderNum", payment.get("tradeOrderNum"), "payInfos", Collections.singletonList(map("payChannel",
                        payment.get("payChannel"), "payAmount", payment.get("payAmount"), "taxAmount", "0", "payStatus", status)));
    }

    private static void loggedIn(Map<String, String> params) {
        if (empty(params.get("partnerOpenid")) || empty(params.get("token"))) {
            throw new Refused("20007", "Please log in to your vivo account");
        }
    }

    private static String[] country(String code) {
        for (String[] c : COUNTRIES) {
            if (c[0].equals(code)) {
                return c;
            }
        }
        throw new Refused("20010", "the country is not supported");
    }

    private static List<Map<String, String>> parseList(String json) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Object item : new Gson().fromJson(json == null ? "[]" : json, List.class)) {
            Map<String, String> strings = new HashMap<>();
            ((Map<?, ?>) item).forEach((k, v) -> strings.put(String.valueOf(k), v == null ? null : String.valueOf(v)));
            list.add(strings);
        }
        return list;
    }

    private static BigDecimal amount(String value) {
        try {
            return new BigDecimal(value);
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A request the server turns down, with its code and message. */
    private static class Refused extends RuntimeException {
        final String code;

        Refused(String code, String message) {
            super(message);
            this.code = code;
        }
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
