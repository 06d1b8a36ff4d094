/*
 * Performs one blocking HTTP GET or POST over HttpURLConnection and turns the outcome into an
 * HttpResponse or an HttpException. execute checks network availability and type, passes a POST
 * body through processBody (compress, then encrypt, for octet-stream), builds the URL, configures
 * the connection, writes headers and body, then reads the reply through ConnectionInputStream and
 * decodes it with the charset from Content-Type. Warnings and traffic counts are recorded along
 * the way. The connection is disconnected in the finally block, or, once a response stream exists,
 * when that stream is closed.
 */
package com.vivo.analytics.core.net;

import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.analytics.core.exception.HttpException;
import com.vivo.analytics.core.log.VivoLog;
import com.vivo.analytics.core.process.TrafficStats;
import com.vivo.analytics.core.warn.HttpWarn;
import com.vivo.security.SecurityCipherException;

import java.io.DataOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Each instance carries the one request and network helper it was built with, so one instance
 * serves one call.
 */
final class HttpCallImpl {

    private static final String TAG = "HttpCallImpl";
    /**
     * Bodies above 2 MiB are only reported through recordSize; they are still sent.
     */
    private static final long MAX_BODY_SIZE = 2 * 1024 * 1024;
    /**
     * Fallback used by getCharset when Content-Type carries no charset parameter.
     */
    private static final String DEFAULT_CHARSET = "ISO-8859-1";
    /**
     * Static, so every instance shares the same pool for read buffers and output streams.
     */
    private static final PooledByteArrayOutputStream.BufferPool BUFFER_POOL = new PooledByteArrayOutputStream.BufferPool(8 * 1024);
    private static final int HTTP_CONTINUE = 100;

    /**
     * Null leaves the connection's own HTTPS default in place, and so does a null
     * sslSocketFactory.
     */
    private final HostnameVerifier hostnameVerifier;
    private final SSLSocketFactory sslSocketFactory;
    private HttpRequest request;
    private NetworkHelper networkHelper;

    HttpCallImpl(HttpRequest request, NetworkHelper networkHelper, SSLSocketFactory sslSocketFactory,
                 HostnameVerifier hostnameVerifier) {
        this.request = request;
        this.networkHelper = networkHelper;
        this.sslSocketFactory = sslSocketFactory;
        this.hostnameVerifier = hostnameVerifier;
    }

    /**
     * Returns a response for any status that is received, including non-2xx ones; exceptions come
     * only from the pre-checks, body processing or I/O failures.
     */
    public HttpResponse execute() throws HttpException {
        if (networkHelper != null && !networkHelper.isNetworkAvailable()) {
            throw HttpException.noNetwork(request.getUrl());
        }
        // Stays -1 without a helper, and this value is what responses and warnings report.
        int networkCode = networkHelper != null ? networkHelper.getNetworkType() : -1;
        if (!request.isAnyNetType() && networkHelper != null
                && !networkHelper.isNetTypeMatch(request.getNetType(), networkCode)) {
            throw HttpException.noMatchNetType(request.getUrl());
        }
        HttpURLConnection connection = null;
        int code = -1;
        // once the response stream is opened, closing it disconnects the connection
        boolean streamOwnsConnection = false;
        byte[] response = null;
        long startTimeMillis = System.currentTimeMillis();
        long startElapse = SystemClock.elapsedRealtime();
        try {
            byte[] body = null;
            // method 1 is POST
            if (request.getMethod() == 1) {
                byte[] originBody = request.getBody();
                body = processBody(request, originBody);
                // A non-null body that processing turned into null is reported as a length failure
                // with an output length of 0.
                if (originBody != null && body == null) {
                    throw HttpException.encryptBodyLengthFailed(request.getUrl(), originBody.length, 0);
                }
                if (body != null) {
                    // The length is that of the processed body, e.g. 1000 bytes compressed to 300
                    // and encrypted to 316 gives len=316.
                    request.addParam("len", String.valueOf(body.length));
                }
            }

            String url = request.getUrl();
            final String query = request.getQuery();
            if (!TextUtils.isEmpty(query)) {
                url = url + (url.contains("?") ? "&" : "?") + query;
            }
            URL parsedUrl = new URL(url);
            connection = openConfiguredConnection(parsedUrl, request);
            String ip = "";
            // This extra DNS lookup serves only the log line; a lookup failure is swallowed and
            // the IP stays empty.
            if (VivoLog.isDebugMode()) {
                InetAddress inetAddress = null;
                try {
                    inetAddress = InetAddress.getByName(parsedUrl.getHost());
                } catch (Exception e) {
                }
                ip = inetAddress != null ? inetAddress.getHostAddress() : "";
            }
            if (VivoLog.LOG_ENABLED) {
                VivoLog.debug(TAG, "request url: " + url + ", ip: " + ip + ", sequence: " + request.getSequence());
            }

            // Headers are set before prepareRequest, so a caller's Content-Type is kept and
            // writeBody does not overwrite it.
            for (Map.Entry<String, String> headerEntry : request.getHeaders().entrySet()) {
                String key = headerEntry.getKey();
                String value = headerEntry.getValue();
                connection.setRequestProperty(key, value);
                if (VivoLog.LOG_ENABLED) {
                    VivoLog.debug(TAG, "request header: " + key + "->" + value);
                }
            }

            prepareRequest(connection, request, body);

            // getResponseCode sends the request and waits for the status; -1 means the reply could
            // not be read as HTTP.
            code = connection.getResponseCode();
            if (code == -1) {
                throw new IOException("Could not retrieve response code from HttpUrlConnection.");
            }
            Map<String, String> responseHeaders = flattenHeaders(connection.getHeaderFields());
            boolean hasResponseBody = shouldReadBody(request.getMethod(), code);
            // For bodiless replies the length field carries the request body size and the response
            // size is 0.
            if (!hasResponseBody) {
                int contentLength = body != null ? body.length : 0;
                return HttpResponse.create(code, "", responseHeaders, networkCode, contentLength, 0);
            }
            // From here the stream owns the connection: readStream closes the stream, and closing
            // it disconnects, so finally must not disconnect again.
            streamOwnsConnection = true;
            InputStream inputStream = new ConnectionInputStream(connection);
            response = readStream(inputStream, connection.getContentLength());
            String responseStr = "";
            if (response != null) {
                try {
                    // An unknown charset name raises UnsupportedEncodingException, and the
                    // platform default charset is used instead.
                    responseStr = new String(response, getCharset(responseHeaders));
                } catch (UnsupportedEncodingException e) {
                    responseStr = new String(response, Charset.defaultCharset());
                }
            }

            if (VivoLog.LOG_ENABLED) {
                VivoLog.debug(TAG, "http response: " + responseStr);
            }
            int requestSize = body != null ? body.length : 0;
            int responseSize = response.length;
            HttpResponse httpResponse = HttpResponse.create(code, responseStr, responseHeaders, networkCode, requestSize, responseSize);
            // Warnings for unsuccessful responses are recorded only for requests that carry a
            // report tag.
            boolean isServerUrl = TextUtils.isEmpty(request.getReportTag());
            if (!isServerUrl && (httpResponse == null || !httpResponse.isSuccess())) {
                HttpWarn.create(request).recordResponse(networkCode, code, responseStr).flush();
            }
            if (!TextUtils.isEmpty(responseStr)) {
                TrafficStats trafficStats = request.getTrafficStats();
                if (trafficStats != null) {
                    // Traffic is counted only for requests bound to a network type while the
                    // current type is not 1, and only the request size is counted.
                    if (!request.isAnyNetType() && this.networkHelper != null && this.networkHelper.getNetworkType() != 1) {
                        boolean isSuccess = trafficStats.count(request.getTrafficKey(), request.getTrafficType(),
                                requestSize, request.getTrafficSource());
                        if (VivoLog.LOG_ENABLED) {
                            VivoLog.debug(TAG, "traffic stats count of result: " + isSuccess);
                        }
                    }
                }
            }
            return httpResponse;
        } catch (IOException e) {
            // The cost uses the monotonic clock; startTimeMillis supplies the wall-clock start for
            // the warning.
            long costTime = SystemClock.elapsedRealtime() - startElapse;
            // A received non-2xx status is filed as an HTTP error, e.g. 500. A connect timeout
            // leaves code at -1, and that case, or a 2xx with a failed read, is filed as a network
            // error.
            if (!isSuccessCode(code) && code != -1) {
                HttpWarn.create(request).recordHttpError(networkCode, code, e, startTimeMillis, costTime).flush();
                throw HttpException.errorHttpCode(request.getUrl(), code, costTime, e);
            }
            HttpWarn.create(request).recordNetError(networkCode, e, startTimeMillis, costTime).flush();
            throw HttpException.requestHttpFailed(request.getUrl(), costTime, e);
        } catch (InternalError | AssertionError e) {
            long costTime = SystemClock.elapsedRealtime() - startElapse;
            HttpWarn.create(request).recordNetError(networkCode, e, startTimeMillis, costTime).flush();
            throw HttpException.requestHttpThrowError(request.getUrl(), costTime, e);
        } catch (Throwable e) {
            long costTime = SystemClock.elapsedRealtime() - startElapse;
            HttpWarn.create(request).recordNetError(networkCode, e, startTimeMillis, costTime).flush();
            throw HttpException.requestHttpThrowError(request.getUrl(), costTime, e);
        } finally {
            // Runs on every exit path but skips a connection that has been handed to
            // ConnectionInputStream.
            if (!streamOwnsConnection && connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Returns null unchanged; order matters, since encryption runs on the already-compressed
     * bytes.
     */
    private byte[] processBody(HttpRequest request, byte[] body) throws HttpException {
        String type = request.getContentType();
        if (body == null) {
            return body;
        }
        if (VivoLog.LOG_ENABLED) {
            VivoLog.debug(TAG, "origin size: " + body.length);
        }
        // Bodies of any other content type are returned exactly as given.
        if ("application/octet-stream".equals(type)) {

            // size
            long size = body.length;
            if (size > MAX_BODY_SIZE) {
                HttpWarn.create(request).recordSize(size).flush();
            }

            // compress
            if (request.isCompress() && networkHelper != null) {
                long start = VivoLog.LOG_ENABLED ? SystemClock.elapsedRealtime() : 0;
                try {
                    body = networkHelper.compress(body);
                } catch (IOException e) {
                    HttpWarn.create(request).recordException(e).flush();
                    throw HttpException.compressBodyFailed(request.getUrl(), e);
                }
                if (VivoLog.LOG_ENABLED) {
                    VivoLog.debug(TAG, "compress size: " + (body != null ? body.length : -1) +
                            ", use: " + (SystemClock.elapsedRealtime() - start) + " ms");
                }
            }

            // encrypt
            int originLength = body != null ? body.length : 0;
            if (request.isEncrypt() && networkHelper != null) {
                long start = VivoLog.LOG_ENABLED ? SystemClock.elapsedRealtime() : 0;
                try {
                    body = networkHelper.encrypt(body);
                } catch (SecurityCipherException e) {
                    HttpWarn.create(request).recordException(e).flush();
                    throw HttpException.encryptBodyFailed(request.getUrl(), e);
                }
                int encryptLength = body != null ? body.length : 0;
                // Encrypted output must not be empty or shorter than its input: 300 bytes becoming
                // 280 throws, and 300 becoming 316 passes. With an empty input nothing is checked.
                if (originLength > 0 && (encryptLength <= 0 || (encryptLength < originLength))) {
                    HttpWarn.create(request).recordSizeChange(originLength, encryptLength).flush();
                    throw HttpException.encryptBodyLengthFailed(request.getUrl(), originLength, encryptLength);
                }
                if (VivoLog.LOG_ENABLED) {
                    VivoLog.debug(TAG, "encrypt size: " + (body != null ? body.length : -1) +
                            ", use: " + (SystemClock.elapsedRealtime() - start) + " ms");
                }
            }
        }
        return body;
    }

    /**
     * HttpURLConnection throws from getInputStream for error statuses such as 404, so the error
     * stream is used and the error body can still be read.
     */
    private static InputStream getResponseStream(HttpURLConnection connection) {
        InputStream inputStream;
        try {
            inputStream = connection.getInputStream();
        } catch (IOException e) {
            inputStream = connection.getErrorStream();
        }
        return inputStream;
    }

    /**
     * contentLength is only a size hint for the output stream and is -1 when the server sends
     * none. The result is built before finally closes the stream, which also disconnects through
     * ConnectionInputStream, and returns the buffer to the pool.
     */
    private byte[] readStream(InputStream inputStream, int contentLength) throws IOException {
        PooledByteArrayOutputStream bytes = new PooledByteArrayOutputStream(BUFFER_POOL, contentLength);
        byte[] buffer = null;
        try {
            buffer = BUFFER_POOL.getBuffer(1024);
            while (true) {
                int count;
                if ((count = inputStream.read(buffer)) == -1) {
                    return bytes.toByteArray();
                }
                bytes.write(buffer, 0, count);
            }
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                VivoLog.verbose(TAG, "Error occurred when closing InputStream");
            }
            BUFFER_POOL.returnBuffer(buffer);
            bytes.close();
        }
    }

    private HttpURLConnection openConfiguredConnection(URL url, HttpRequest request) throws IOException {
        HttpURLConnection connection = openConnection(url);
        // The timeouts are narrowed from long to int, in milliseconds as setConnectTimeout and
        // setReadTimeout expect.
        connection.setConnectTimeout((int) request.getConnectTimeout());
        connection.setReadTimeout((int) request.getReadTimeout());
        connection.setUseCaches(false);
        connection.setDoInput(true);

        // The standard handler returns an HttpsURLConnection for https URLs, which is what the
        // casts below rely on.
        if ("https".equals(url.getProtocol())) {
            if (sslSocketFactory != null) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(sslSocketFactory);
            }
            if (hostnameVerifier != null) {
                ((HttpsURLConnection) connection).setHostnameVerifier(hostnameVerifier);
            }
        }
        return connection;
    }

    /**
     * Each connection copies the process-wide redirect setting.
     */
    protected HttpURLConnection openConnection(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());
        return connection;
    }

    /**
     * Method codes are 0 for GET and 1 for POST. Any other code throws IllegalStateException,
     * which execute reports as a thrown error.
     */
    void prepareRequest(HttpURLConnection connection, HttpRequest httpRequest, byte[] payload) throws IOException {
        switch (httpRequest.getMethod()) {
            case 0 :
                connection.setRequestMethod("GET");
                break;
            case 1 :
                connection.setRequestMethod("POST");
                writeBodyIfPresent(connection, httpRequest, payload);
                break;
            default :
                throw new IllegalStateException("Unknown method type.");
        }
    }

    private void writeBodyIfPresent(HttpURLConnection connection, HttpRequest httpRequest, byte[] payload) throws IOException {
        if (payload != null) {
            writeBody(connection, httpRequest, payload);
        }
    }

    private void writeBody(HttpURLConnection connection, HttpRequest httpRequest, byte[] payload) throws IOException {
        connection.setDoOutput(true);
        // The key check is exact, so only a header set as "Content-Type" stops the request's
        // content type from being applied.
        if (!connection.getRequestProperties().containsKey("Content-Type")) {
            connection.setRequestProperty("Content-Type", httpRequest.getContentType());
        }
        // getOutputStream starts the connection, and close flushes the payload before the response
        // code is read.
        DataOutputStream out = new DataOutputStream(connection.getOutputStream());
        out.write(payload);
        out.close();
    }

    /**
     * The null key holds the status line and is dropped. For a repeated header the last listed
     * value wins, e.g. X-A: [a, b] gives b.
     */
    static Map<String, String> flattenHeaders(Map<String, List<String>> headers) {
        Map<String, String> result = new HashMap<String, String>(headers.size());
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (entry.getKey() == null) {
                continue;
            }
            for (String v : entry.getValue()) {
                result.put(entry.getKey(), v);
            }
        }
        return result;
    }

    public static String getCharset(Map<String, String> headers) {
        return parseCharset(headers, DEFAULT_CHARSET);
    }

    /**
     * For example "text/html; charset=UTF-8" yields "UTF-8". The first segment is the media type
     * and is skipped. The lookups of "Content-Type" and "charset" are case-sensitive, and a
     * segment such as "a=b=c" splits into three parts and is ignored.
     */
    public static String parseCharset(Map<String, String> headers, String defaultCharset) {
        String contentType = headers.get("Content-Type");
        if (contentType != null) {
            String[] params = contentType.split(";", 0);
            for (int i = 1; i < params.length; ++i) {
                String[] pair = params[i].trim().split("=", 0);
                if (pair.length == 2 && pair[0].equals("charset")) {
                    return pair[1];
                }
            }
        }
        return defaultCharset;
    }

    private static boolean isSuccessCode(int code) {
        return code >= 200 && code < 300;
    }

    /**
     * 1xx, 204 and 304 replies carry no body, e.g. 204 gives false and 200 gives true.
     */
    private static boolean shouldReadBody(int method, int httpResponseCode) {
        return !((HTTP_CONTINUE <= httpResponseCode && httpResponseCode < 200)
                || httpResponseCode == HttpURLConnection.HTTP_NO_CONTENT
                || httpResponseCode == HttpURLConnection.HTTP_NOT_MODIFIED);
    }

    /**
     * Ties the connection's lifetime to the response stream, so whoever closes the stream also
     * releases the connection.
     */
    static class ConnectionInputStream extends FilterInputStream {
        private final HttpURLConnection connection;

        ConnectionInputStream(HttpURLConnection connection) {
            super(getResponseStream(connection));
            this.connection = connection;
        }

        @Override
        public void close() throws IOException {
            try {
                super.close();
            } finally {
                connection.disconnect();
            }
        }
    }

}
