package com.vivo.analytics.dao;

import com.vivo.analytics.dao.annotation.Sql;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

/**
 * dao接口方法的解析结果：操作类型、SQL、参数注解，以及结果的转换
 */
final class ServiceMethod<R, T> {
    private final CallAdapter<R, T> callAdapter;
    private final BodyConverter<ExecutionResult, R> converter;
    private final Sql sql;
    private final Annotation[][] parameterAnnotations;
    private final Type[] parameterTypes;
    private final Class<?>[] parameterClasses;

    private ServiceMethod(Builder<R, T> builder) {
        this.callAdapter = builder.callAdapter;
        this.converter = builder.converter;
        this.sql = builder.sql;
        this.parameterAnnotations = builder.method.getParameterAnnotations();
        this.parameterTypes = builder.method.getGenericParameterTypes();
        this.parameterClasses = builder.method.getParameterTypes();
    }

    T adapt(Call<R> call) {
        return callAdapter.adapt(call);
    }

    R toResponse(ExecutionResult result, Logger logger) {
        return converter.convert(result, logger);
    }

    int getOperationType() {
        return sql.type();
    }

    String getSql() {
        return sql.value();
    }

    String getTableName() {
        return sql.table();
    }

    String getWhereClause() {
        return sql.where();
    }

    Annotation[][] getParameterAnnotations() {
        return parameterAnnotations;
    }

    Type[] getParameterTypes() {
        return parameterTypes;
    }

    Class<?>[] getParameterClasses() {
        return parameterClasses;
    }

    static final class Builder<R, T> {
        private final DaoFactory factory;
        private final Method method;
        private Sql sql;
        private CallAdapter<R, T> callAdapter;
        private BodyConverter<ExecutionResult, R> converter;

        Builder(DaoFactory factory, Method method) {
            this.factory = factory;
            this.method = method;
        }

        @SuppressWarnings("unchecked")
        ServiceMethod<R, T> build() {
            sql = TypeUtils.checkNotNull(method.getAnnotation(Sql.class), "@Sql missing on " + method);
            callAdapter = (CallAdapter<R, T>) factory.getCallAdapter(method.getGenericReturnType(), method.getAnnotations());
            Type responseType = callAdapter.responseType();
            converter = factory.getBodyConverter(sql.type(), responseType, TypeUtils.getRawType(responseType));
            TypeUtils.checkNotNull(converter, "no converter for " + responseType + " of " + method);
            return new ServiceMethod<>(this);
        }
    }
}
