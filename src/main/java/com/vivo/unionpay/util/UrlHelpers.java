/*
 * Builds request query strings. fillCommonParams puts device, app and locale fields into a map,
 * and appendParams adds a map to a base URI as URL-encoded pairs. The two setters change the
 * country and product code that later fillCommonParams calls put in.
 */
package com.vivo.unionpay.util;

import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

public class UrlHelpers {
    private static boolean useSelectedCountry = true;
    private static String payProductCode = "";
    private static String extraParams = "";

    public static void fillCommonParams(HashMap<String, String> map) {
        map.put("model", Build.MODEL);
        map.put("deviceName", SystemUtils.getDeviceName());
        map.put("brand", !"IQOO".equals(DeviceInfo.getBrand()) ? "VIVO" : "IQOO");
        map.put("version", "1.6.0");
        map.put("pkgName", AppContext.getContext().getPackageName());
        map.put("locale", Locale.getDefault().getLanguage());
        map.put("requestTime", String.valueOf(System.currentTimeMillis()));
        map.put("adrVerCode", String.valueOf(Build.VERSION.SDK_INT));
        map.put("adrVerName", Build.VERSION.RELEASE);
        map.put("nt", NetworkUtils.getNetworkType(AppContext.getContext()));
        // useSelectedCountry defaults to true, so the saved countrySelected preference wins, with
        // the device country as the fallback when none is saved.
        if (!useSelectedCountry) {
            map.put("countryCode", DeviceInfo.getCountryCode());
        } else {
            map.put("countryCode", PreferenceHelper.getInstance(AppContext.getContext()).getString("countrySelected", DeviceInfo.getCountryCode()));
        }

        map.put("payProductCode", payProductCode);
    }

    public static String appendParams(String uri, Map<String, String> params) {
        // With a null uri or map, the uri is returned unchanged. Entries with a null name are
        // skipped, and a HashMap gives its entries in no set order.
        if (null != uri && null != params) {
            Iterator<Entry<String, String>> iterator = params.entrySet().iterator();

            while (iterator.hasNext()) {
                Entry<String, String> entry = iterator.next();
                String name = entry.getKey();
                String value = entry.getValue();
                if (null != name) {
                    uri = appendParam(uri, name, value);
                }
            }

            // the first parameter starts the query string
            if (uri.contains("?")) {
                return uri;
            } else {
                // Example: "/pay" with {a=1} becomes "/pay&a=1" and then "/pay?a=1". replaceFirst
                // changes the first '&' anywhere, so a uri that already holds '&' but no '?' has
                // that '&' changed, even when no params are added.
                return uri.replaceFirst("&", "?");
            }
        } else {
            return uri;
        }
    }

    private static String appendParam(String uri, String name, String value) {
        if (null == name) {
            return uri;
        }

        String encodedName = name;
        String encodedValue = "";
        try {
            encodedName = URLEncoder.encode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.w("UrlHelpers", "appendParam encode key" + e.getMessage());
        }

        // A null value gives "name=". URLEncoder turns spaces into '+', so "x y" becomes "x+y". If
        // encoding fails, the raw text is used.
        if (null != value) {
            encodedValue = value;
            try {
                encodedValue = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Logger.w("UrlHelpers", "appendParam encode value" + e.getMessage());
            }
        }

        return uri + "&" + encodedName + "=" + encodedValue;
    }

    public static void setUseSelectedCountry(boolean selectedCountry) {
        useSelectedCountry = selectedCountry;
    }

    public static void setPayProductCode(String code) {
        payProductCode = code;
    }
}
