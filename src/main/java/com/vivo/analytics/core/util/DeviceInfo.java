package com.vivo.analytics.core.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备标识与网络状态，{@link #init(Context)}后可用
 */
public final class DeviceInfo {
    private static final String PREFS_NAME = "vivo_data_device";
    private static final String KEY_UNIQUE_ID = "unique_id";
    static volatile Context context;
    private static volatile String uniqueId;
    private static volatile String deviceId;

    private DeviceInfo() { }

    public static void init(Context ctx) {
        if (ctx != null && context == null) {
            context = ctx.getApplicationContext();
        }
    }

    public static boolean isNetworkAvailable() {
        return NetworkUtils.getNetType() != -1;
    }

    /**
     * 本机安装内唯一的标识，首次使用时生成并保存
     */
    public static String getUniqueId() {
        if (uniqueId == null && context != null) {
            synchronized (DeviceInfo.class) {
                SharedPreferences prefs = SharedPrefsHelper.getFbeSharedPreferences(context, PREFS_NAME, Context.MODE_PRIVATE);
                String id = prefs.getString(KEY_UNIQUE_ID, null);
                if (TextUtils.isEmpty(id)) {
                    id = UUID.randomUUID().toString();
                    prefs.edit().putString(KEY_UNIQUE_ID, id).apply();
                }
                uniqueId = id;
            }
        }
        return uniqueId;
    }

    /**
     * 设备id（ANDROID_ID），取不到时为null
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId() {
        if (deviceId == null && context != null) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceId;
    }

    public static void refreshDeviceId() {
        deviceId = null;
    }
}
