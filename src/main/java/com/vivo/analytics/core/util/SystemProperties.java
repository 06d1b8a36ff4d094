package com.vivo.analytics.core.util;

import com.vivo.security.util.SecurityLog;

/**
 * 读取系统属性，取不到时为默认值
 */
public final class SystemProperties {
    private SystemProperties() { }

    public static String get(String key, String def) {
        return SecurityLog.getProperty(key, def);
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
