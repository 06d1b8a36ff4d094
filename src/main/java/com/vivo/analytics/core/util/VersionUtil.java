/*
 * Reads this app's own version code, version name and manifest meta-data from the PackageManager,
 * and checks its persistent and system flags. The first three values are looked up on first use
 * and kept in static fields for the rest of the process. Calls made with a null context return a
 * fallback without filling the cache.
 */
package com.vivo.analytics.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import com.vivo.analytics.core.log.VivoLog;

public class VersionUtil {
    private static final String TAG = "VersionUtil";
    /**
     * Used in place of a missing or empty version name.
     */
    static final String NO_VERSION_NAME = "none_version_name";
    private static String cachedVersionName;
    private static String cachedVersionCode;
    private static Bundle cachedMetaData;

    /**
     * Once a non-null context has been seen, the result stays fixed: versionCode 42 is cached as
     * "42", and a failed lookup is cached as "-1".
     */
    public static String getVersionCode(Context context) {
        if (context == null) {
            return "-1";
        }
        if (cachedVersionCode == null) {
            PackageInfo packageInfo = getPackageInfo(context);
            cachedVersionCode = String.valueOf(packageInfo != null ? packageInfo.versionCode : -1);
        }
        return cachedVersionCode;
    }

    public static String getVersionName(Context context) {
        if (context == null) {
            return NO_VERSION_NAME;
        }
        if (cachedVersionName == null) {
            PackageInfo packageInfo = getPackageInfo(context);
            if (packageInfo == null || TextUtils.isEmpty(packageInfo.versionName)) {
                cachedVersionName = NO_VERSION_NAME;
            } else {
                cachedVersionName = packageInfo.versionName;
            }
        }
        return cachedVersionName;
    }

    /**
     * An app with no meta-data leaves the cache null, so every later call queries the
     * PackageManager again.
     */
    public static Bundle getMetaData(Context context) {
        if (context == null) return null;
        if (cachedMetaData == null) {
            ApplicationInfo info = getApplicationInfo(context);
            cachedMetaData = info != null ? info.metaData : null;
        }
        return cachedMetaData;
    }

    /**
     * Flags 0 request only the basic package fields. Failures such as NameNotFoundException are
     * logged and give null.
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo packageInfo = null;
        try {
            PackageManager manager = context.getPackageManager();
            if (manager != null) {
                packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
            }
        } catch (Exception e) {
            if (VivoLog.LOG_ENABLED) {
                VivoLog.error(TAG, "getPackageInfo", e);
            }
        }
        return packageInfo;
    }

    /**
     * The context must not be null, because getPackageName is called before the try block.
     * GET_META_DATA is what makes the PackageManager fill in metaData.
     */
    public static ApplicationInfo getApplicationInfo(Context context) {
        String packName = context.getPackageName();
        ApplicationInfo applicationInfo = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                applicationInfo = packageManager.getApplicationInfo(packName,
                        PackageManager.GET_META_DATA);
            }
        } catch (Exception e) {
            if (VivoLog.LOG_ENABLED) {
                VivoLog.error(TAG, "getApplicationInfo", e);
            }
        }
        return applicationInfo;
    }

    /**
     * Returns true only when both FLAG_PERSISTENT and FLAG_SYSTEM are set. The result is not
     * cached, so each call queries the PackageManager.
     */
    public static boolean isPersistentSystemApp(Context context) {
        boolean persistentOrSystemApp = false;
        ApplicationInfo application = getApplicationInfo(context);
        if (application != null) {
            persistentOrSystemApp = (application.flags & ApplicationInfo.FLAG_PERSISTENT) != 0
                    && (application.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        }
        return persistentOrSystemApp;
    }
}
