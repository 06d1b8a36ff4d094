package com.vivo.unionpay.util;

import java.lang.reflect.Field;

public class ReflectUtils {

    public static Object getStaticField(String className, String fieldName) throws Exception {
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(null);
    }
}
