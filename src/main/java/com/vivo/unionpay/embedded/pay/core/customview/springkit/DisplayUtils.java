/*
 * Reads a system property by reflection and sorts the display's reported refresh rate into fixed
 * categories, which SpringAnimation turns into a per-frame time.
 */
package com.vivo.unionpay.embedded.pay.core.customview.springkit;

import android.content.Context;
import android.view.WindowManager;

import java.lang.reflect.Method;

/**
 * 显示屏工具类
 */
public class DisplayUtils {

    /**
     * 获取系统参数
     *
     * @param key
     * @param defValue
     * @return
     */
    public static String getSystemProperty(String key, String defValue) {
        // Calls android.os.SystemProperties.get(key, defValue) by reflection, with the class as
        // receiver of the static method; any exception leaves defValue as the result.
        String result = defValue;
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method method = clz.getMethod("get", String.class, String.class);
            result = (String) method.invoke(clz, key, defValue);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 获取刷新率
     *
     * @param context
     * @return
     */
    public static int getRefreshRateCategory(Context context) {
        // Readings are snapped to 30, 60, 72, 90, 120 or 144; below 20, or from 150 up, the rate
        // is truncated to int, e.g. 59.94 → 60, 165.0 → 165.
        int refreshRate = 60;
        float rate = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRefreshRate();
        SpringLog.log("getRefreshRate", "rate=" + rate);
        if (rate >= 20 && rate < 59) {
            refreshRate = 30;
        } else if (rate >= 59 && rate < 65) {
            refreshRate = 60;
        } else if (rate >= 65 && rate < 90) {
            refreshRate = 72;
        } else if (rate >= 90 && rate < 120) {
            refreshRate = 90;
        } else if (rate >= 120 && rate < 140) {
            refreshRate = 120;
        } else if (rate >= 140 && rate < 150) {
            refreshRate = 144;
        } else {
            refreshRate = (int) rate;
        }
        return refreshRate;
    }
}
