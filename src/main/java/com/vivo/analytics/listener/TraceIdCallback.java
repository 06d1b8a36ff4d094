/*
 * Callback contract that delivers a single trace id string to its implementer.
 */
package com.vivo.analytics.listener;

public interface TraceIdCallback {

    void onTraceId(String traceId);
}
