package com.vivo.analytics.core.util;

import android.content.Context;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 设备所在地区，决定上报域名
 */
public final class RegionUtils {
    /**
     * 海外版本的设备
     */
    public static final boolean propOverseas = "yes".equals(SystemProperties.get("ro.vivo.product.overseas", "no"));
    private static final List<String> GLOBAL_REGIONS = Arrays.asList("DE", "FR", "ES", "IT", "GB", "PL", "NL", "PT", "GR", "RO");

    private RegionUtils() { }

    public static String getCountryCode(Context context) {
        String code = SystemProperties.get("ro.product.country.region", "");
        if (code.isEmpty() && context != null) {
            code = context.getResources().getConfiguration().getLocales().get(0).getCountry();
        }
        return code.toUpperCase(Locale.US);
    }

    public static boolean isRussia(Context context) {
        return "RU".equals(getCountryCode(context));
    }

    public static boolean isGlobalRegion(Context context) {
        return GLOBAL_REGIONS.contains(getCountryCode(context));
    }

    public static boolean isChina(Context context) {
        return "CN".equals(getCountryCode(context));
    }
}
