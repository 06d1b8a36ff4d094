package com.vivo.analytics.dao;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

final class TypeUtils {
    private TypeUtils() { }

    static <T> T checkNotNull(T object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }

    static Class<?> getRawType(Type type) {
        if (type instanceof Class<?>) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        if (type instanceof GenericArrayType) {
            return Object[].class;
        }
        if (type instanceof WildcardType) {
            return getRawType(((WildcardType) type).getUpperBounds()[0]);
        }
        if (type instanceof TypeVariable) {
            return Object.class;
        }
        throw new IllegalArgumentException("unexpected type: " + type);
    }

    /**
     * 查询可返回实体、实体列表或计数；其它操作只返回标量
     */
    static boolean isSupported(int type, Type returnType, Class<?> rawType) {
        if (type == 1 && (DbEntity.class.isAssignableFrom(rawType) || rawType == java.util.List.class)) {
            return true;
        }
        return rawType == Integer.class || rawType == Long.class || rawType == Boolean.class
                || rawType == Void.class || rawType == Throwable.class;
    }
}
