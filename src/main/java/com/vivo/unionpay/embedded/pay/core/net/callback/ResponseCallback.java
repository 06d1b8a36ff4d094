package com.vivo.unionpay.embedded.pay.core.net.callback;

/**
 * Called on the main thread; onError gets a PayError.
 */
public interface ResponseCallback<T> {
    void onResponse(T response);

    void onError(Exception e);
}
