/*
 * Describes why an outgoing HTTP request failed, pairing one of eight numeric reason codes with
 * the target url and a formatted message. Instances are built only through the static factories,
 * one per reason. Each factory fills the message from the url and, where given, byte lengths or
 * elapsed time. The compression, encryption, status-code and transport factories also attach the
 * underlying cause.
 */
package com.vivo.analytics.core.exception;

import java.util.Locale;

public class HttpException extends Exception {
    /**
     * Reason codes returned by getCode; each factory below uses exactly one of them.
     */
    public static final int EXCEPTION_NET_UNAVAILABLE = 1;
    public static final int EXCEPTION_NET_NO_MATCH = 2;
    public static final int EXCEPTION_COMPRESS = 3;
    public static final int EXCEPTION_ENCRYPT = 4;
    public static final int EXCEPTION_ENCRYPT_LENGTH = 5;
    public static final int EXCEPTION_HTTP_CODE = 6;
    public static final int EXCEPTION_HTTP_IO_EXCEPTION = 7;
    public static final int EXCEPTION_HTTP_ERROR = 8;

    private final int code;
    private final String url;

    public static HttpException noNetwork(String url) {
        String msg = String.format(Locale.getDefault(),
                "http request failed, network is unavailable!!! url: %s", url);
        return new HttpException(EXCEPTION_NET_UNAVAILABLE, url, msg);
    }

    /**
     * Used when a network exists but is not Wi-Fi, as its message states.
     */
    public static HttpException noMatchNetType(String url) {
        String msg = String.format(Locale.getDefault(),
                "http request failed, network is available, but not is wifi!! url: %s", url);
        return new HttpException(EXCEPTION_NET_NO_MATCH, url, msg);
    }

    public static HttpException compressBodyFailed(String url, Throwable t) {
        String msg = String.format(Locale.getDefault(),
                "http request failed, zip compress exception!! url: %s", url);
        return new HttpException(EXCEPTION_COMPRESS, url, msg, t);
    }

    public static HttpException encryptBodyFailed(String url, Throwable t) {
        String msg = String.format(Locale.getDefault(),
                "http request failed, encrypt exception!! url: %s", url);
        return new HttpException(EXCEPTION_ENCRYPT, url, msg,t);
    }

    /**
     * Carries no cause; the two lengths are the body size before and after encryption, as the
     * message reports them.
     */
    public static HttpException encryptBodyLengthFailed(String url, int beforeLength, int afterLength) {
        String msg = String.format(Locale.getDefault(),
                "http request failed, before length: %d, after length: %d, url: %s. ",
                beforeLength, afterLength, url);
        return new HttpException(EXCEPTION_ENCRYPT_LENGTH, url, msg);
    }

    /**
     * step is the elapsed time in milliseconds, printed as useTime; for example, code 500 after
     * 120 ms gives "httpCode: 500, useTime: 120 ms".
     */
    public static HttpException errorHttpCode(String url, int httpCode, long step, Throwable t) {
        String msg = String.format(Locale.getDefault(),
                "http request failed, httpCode: %d, useTime: %d ms, url: %s",
                httpCode, step, url);
        return new HttpException(EXCEPTION_HTTP_CODE, url, msg, t);
    }

    public static HttpException requestHttpFailed(String url, long step, Throwable t) {
        String msg = String.format(Locale.getDefault(),
                "http request failed, has a IOException, useTime: %d ms, url: %s", step, url);
        return new HttpException(EXCEPTION_HTTP_IO_EXCEPTION, url, msg, t);
    }

    public static HttpException requestHttpThrowError(String url, long step, Throwable t) {
        String msg = String.format(Locale.getDefault(),
                "http request failed, has a Error, useTime: %d ms, url: %s", step, url);
        return new HttpException(EXCEPTION_HTTP_ERROR, url, msg, t);
    }

    /**
     * Factories without a cause route here and pass a null cause to the full constructor.
     */
    private HttpException(int code, String url, String msg) {
        this(code, url, msg, null);
    }

    /**
     * The message and cause go to Exception, so getMessage and getCause expose them.
     */
    private HttpException(int code, String url, String msg, Throwable t) {
        super(msg, t);
        this.code = code;
        this.url = url;
    }

    public int getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }
}
