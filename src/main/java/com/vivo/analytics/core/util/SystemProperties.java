package com.vivo.analytics.core.util;

import java.lang.reflect.Method;

/**
 * 读取系统属性（android.os.SystemProperties），取不到时为默认值
 */
public final class SystemProperties {
    private static Method getMethod;

    private SystemProperties() { }

    public static String get(String key, String def) {
        try {
            if (getMethod == null) {
                getMethod = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            }
            String value = (String) getMethod.invoke(null, key, def);
            return value != null && value.length() > 0 ? value : def;
        } catch (Throwable t) {
            return def;
        }
    }

    public static boolean get(String key, boolean def) {
        String value = get(key, "");
        if ("true".equalsIgnoreCase(value) || "yes".equalsIgnoreCase(value) || "1".equals(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value) || "no".equalsIgnoreCase(value) || "0".equals(value)) {
            return false;
        }
        return def;
    }

    public static int get(String key, int def) {
        try {
            return Integer.parseInt(get(key, String.valueOf(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
