package com.vivo.unionpay.util;

import android.os.SystemClock;

public class ClickUtil {
    private static final long MIN_CLICK_INTERVAL = 500;
    private static long lastClickTime;
    private static int lastClickId = -1;

    /**
     * @return true when the same item was clicked less than 500 ms ago
     */
    public static boolean isFastClick(int id) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = id == lastClickId && now - lastClickTime < MIN_CLICK_INTERVAL;
        lastClickId = id;
        lastClickTime = now;
        return fast;
    }
}
