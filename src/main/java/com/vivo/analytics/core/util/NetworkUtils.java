package com.vivo.analytics.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络类型：-1 无网络，1 wifi，2 其它（移动网络等）
 */
public final class NetworkUtils {
    private NetworkUtils() { }

    public static int getNetType() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    public static String getNetName() {
        NetworkInfo info = activeNetwork();
        return info != null ? info.getTypeName() : "";
    }

    public static boolean isMetered() {
        ConnectivityManager cm = manager();
        return cm != null && cm.isActiveNetworkMetered();
    }

    private static NetworkInfo activeNetwork() {
        ConnectivityManager cm = manager();
        try {
            return cm != null ? cm.getActiveNetworkInfo() : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static ConnectivityManager manager() {
        Context ctx = DeviceInfo.context;
        return ctx != null ? (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE) : null;
    }
}
