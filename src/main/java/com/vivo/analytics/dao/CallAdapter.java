package com.vivo.analytics.dao;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * 将{@link Call}适配为接口方法的返回类型
 */
public interface CallAdapter<R, T> {
    Type responseType();

    T adapt(Call<R> call);

    abstract class Factory {
        public abstract CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, DaoFactory factory);
    }
}
