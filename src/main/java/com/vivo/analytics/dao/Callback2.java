package com.vivo.analytics.dao;

public interface Callback2<T> {
    void onSuccess(Call<T> call, T response);

    void onFailure(Call<T> call, Throwable t);
}
