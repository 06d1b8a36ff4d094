/*
 * Callback delivering either a typed result or a tagged string result.
 */
package com.vivo.unionpay.embedded.pay.main.listener;

public interface ResultListener<T> {

    void onResult(T t);

    void onResult(String tag, String content);
}
