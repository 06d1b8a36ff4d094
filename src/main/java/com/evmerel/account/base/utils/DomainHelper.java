package com.evmerel.account.base.utils;

import android.content.Context;

/**
 * 域名配置: 按应用包名保存的域名(key -> domain), 没有配置时用默认域名
 */
public class DomainHelper {
    private static final DomainHelper sInstance = new DomainHelper();

    public static DomainHelper getInstance() {
        return sInstance;
    }

    public String getDomain(String key, String defaultDomain, String pkgName) {
        Context context = AccountBaseLib.getContext();
        if (context == null) {
            return defaultDomain;
        }
        return context.getSharedPreferences("domain_" + pkgName, Context.MODE_PRIVATE)
                .getString(key, defaultDomain);
    }
}
