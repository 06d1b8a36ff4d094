package com.evmerel.account.base.utils;

import com.vivo.security.util.SecurityLog;

import java.util.Locale;

/**
 * 系统属性: 海外版本, 国家码, 产品系列
 */
public class AccountSystemProperties {
    private static final AccountSystemProperties sInstance = new AccountSystemProperties();

    public static AccountSystemProperties getInstance() {
        return sInstance;
    }

    public boolean isOverseas() {
        return "yes".equals(SecurityLog.getProperty("ro.vivo.product.overseas", "no"));
    }

    public String getCountryCode() {
        return SecurityLog.getProperty("ro.product.country.region", Locale.getDefault().getCountry());
    }

    public String getProductSeries() {
        return SecurityLog.getProperty("ro.vivo.product.series", "");
    }
}
