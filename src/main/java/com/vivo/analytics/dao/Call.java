package com.vivo.analytics.dao;

/**
 * 一次数据库操作（或网络请求），同步执行或异步入队
 */
public interface Call<T> {
    T execute();

    void enqueue(Callback<T> callback);

    boolean isExecuted();

    void cancel();

    boolean isCanceled();

    /**
     * 同步执行并返回结果，同{@link #execute()}
     */
    default T getResponse() {
        return execute();
    }
}
