package com.vivo.analytics.core.warn;

import android.content.Context;

import com.vivo.analytics.core.util.VersionUtil;

final class AppInfoProvider {
    private AppInfoProvider() { }

    static AppInfo create(Context context, String appId, String packageName) {
        return new AppInfo(VersionUtil.getVersionName(context));
    }

    static final class AppInfo {
        private final String appVersion;

        private AppInfo(String appVersion) {
            this.appVersion = appVersion;
        }

        String getAppVersion() {
            return appVersion;
        }
    }
}
