package com.vivo.analytics.dao;

public interface Callback<T> {
    void onSuccess(Call<T> call, T response);

    void onFailure(Call<T> call, Throwable t);

    default void onResponse(Call<T> call, T response) {
        onSuccess(call, response);
    }
}
