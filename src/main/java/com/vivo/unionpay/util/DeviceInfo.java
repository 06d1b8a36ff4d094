package com.vivo.unionpay.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.view.WindowManager;

import java.util.Locale;

public class DeviceInfo {
    private static final String TAG = "DeviceInfo";
    // version of the union app that this SDK needs (AppChecker asks for the same)
    private static final int REQUIRED_APP_VERSION = 1600;

    /**
     * @return the version code of the package, -1 when it is not installed
     */
    public static int getVersionCode(Context context, String pkgName) {
        PackageInfo info = getPackageInfo(context, pkgName);
        return info == null ? -1 : info.versionCode;
    }

    public static String getVersionName(Context context, String pkgName) {
        PackageInfo info = getPackageInfo(context, pkgName);
        return info == null ? null : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context, String pkgName) {
        try {
            return context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.d(TAG, "package not installed: " + pkgName);
            return null;
        }
    }

    /**
     * @return less than 0 when the package is older than this SDK needs, or absent
     */
    public static int compareAppVersion(Context context, String pkgName) {
        return getVersionCode(context, pkgName) - REQUIRED_APP_VERSION;
    }

    public static String getProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return info.processName;
            }
        }
        return null;
    }

    public static boolean isFullScreen(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    /**
     * @return the brand in upper case, e.g. "VIVO" or "IQOO"
     */
    public static String getBrand() {
        return Build.BRAND == null ? "" : Build.BRAND.toUpperCase(Locale.ROOT);
    }

    /**
     * @return the device's country (region) code, never null
     */
    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    public static String getDefaultCountry() {
        return getCountryCode();
    }

    public static int parseInt(String value, int defValue) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static boolean parseBoolean(String value, boolean defValue) {
        return TextUtils.isEmpty(value) ? defValue : Boolean.parseBoolean(value);
    }
}
