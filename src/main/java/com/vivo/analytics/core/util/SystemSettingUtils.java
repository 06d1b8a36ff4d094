/*
 * Wraps reads and writes of Settings.System values so that a null resolver, an empty key or any
 * thrown exception never reaches the caller. Each method checks its arguments first, runs the
 * platform call inside a try block, logs failures only when VivoLog.LOG_ENABLED is set, and then
 * returns a fallback value or does nothing.
 */
package com.vivo.analytics.core.util;

import android.content.ContentResolver;
import android.provider.Settings;
import android.text.TextUtils;
import com.vivo.analytics.core.log.VivoLog;

public final class SystemSettingUtils {
    private static final String TAG = "SystemSettingUtils";

    /**
     * Fallback for getStringOrDefault, which is null.
     */
    private static final String defaultValue = null;

    /**
     * Returns 0 when the setting is missing, cannot be parsed as a number, or the arguments are
     * invalid, so callers cannot tell these cases apart from a stored 0.
     */
    public static int getInt(ContentResolver resolver, String name) {
        int value = 0;
        if (resolver != null && !TextUtils.isEmpty(name)) {
            try {
                value = Settings.System.getInt(resolver, name);
            } catch (Exception e) {
                if (VivoLog.LOG_ENABLED) {
                    VivoLog.error(TAG, "getInt()", e);
                }
            }
        }
        return value;
    }

    /**
     * Falls back to 0 in the same cases as getInt.
     */
    public static long getLong(ContentResolver resolver, String name) {
        long value = 0;
        if (resolver != null && !TextUtils.isEmpty(name)) {
            try {
                value = Settings.System.getLong(resolver, name);
            } catch (Exception e) {
                if (VivoLog.LOG_ENABLED) {
                    VivoLog.error(TAG, "getLong()", e);
                }
            }
        }
        return value;
    }

    /**
     * The value argument serves as the fallback and is replaced only by a non-null stored setting.
     * For example, a stored empty string replaces it, while a missing setting leaves it unchanged.
     */
    public static String getString(ContentResolver resolver, String name, String value) {
        if (resolver != null && !TextUtils.isEmpty(name)) {
            try {
                String setting = Settings.System.getString(resolver, name);
                if (setting != null) {
                    value = setting;
                }
            } catch (Exception e) {
                if (VivoLog.LOG_ENABLED) {
                    VivoLog.error(TAG, "getString()", e);
                }
            }
        }
        return value;
    }

    /**
     * Can return null in two ways: the setting is absent, or the lookup failed and defaultValue is
     * used.
     */
    public static String getStringOrDefault(ContentResolver resolver, String name) {
        if (resolver != null && !TextUtils.isEmpty(name)) {
            try {
                return Settings.System.getString(resolver, name);
            } catch (Exception e) {
                if (VivoLog.LOG_ENABLED) {
                    VivoLog.error(TAG, "getString()", e);
                }
            }
        }
        return defaultValue;
    }

    /**
     * Write failures, such as a SecurityException when the app lacks permission to change system
     * settings, are logged and swallowed, so the caller gets no signal that nothing was written.
     */
    public static void putInt(ContentResolver resolver, String key, int value) {
        if (resolver != null && !TextUtils.isEmpty(key)) {
            try {
                Settings.System.putInt(resolver, key, value);
            } catch (Exception e) {
                if (VivoLog.LOG_ENABLED) {
                    VivoLog.error(TAG, "putInt()", e);
                }
            }
        }
    }

    public static void putLong(ContentResolver resolver, String key, long value) {
        if (resolver != null && !TextUtils.isEmpty(key)) {
            try {
                Settings.System.putLong(resolver, key, value);
            } catch (Exception e) {
                if (VivoLog.LOG_ENABLED) {
                    VivoLog.error(TAG, "putLong()", e);
                }
            }
        }
    }

    /**
     * An empty or null value is skipped, so this method can never clear a setting.
     */
    public static void putString(ContentResolver resolver, String key, String value) {
        if (resolver != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            try {
                Settings.System.putString(resolver, key, value);
            } catch (Exception e) {
                if (VivoLog.LOG_ENABLED) {
                    VivoLog.error(TAG, "putString()", e);
                }
            }
        }
    }

}
