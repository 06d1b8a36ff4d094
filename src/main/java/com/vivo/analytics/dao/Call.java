package com.vivo.analytics.dao;

/**
 * 一次数据库操作（或网络请求），同步执行或异步入队
 */
public interface Call<T> {
    T execute2();

    void enqueue2(Callback2<T> callback);

    boolean isExecuted();

    void cancel();

    boolean isCanceled();

    default T execute() {
        return execute2();
    }

    default void enqueue(Callback2<T> callback) {
        enqueue2(callback);
    }

    /**
     * 同步执行并返回结果，同{@link #execute()}
     */
    default T getResponse() {
        return execute2();
    }
}
