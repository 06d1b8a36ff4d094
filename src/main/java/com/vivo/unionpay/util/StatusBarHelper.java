/*
 * Adjusts an Activity's status bar: it can make the bar translucent and transparent, set its color
 * and icon tone, and push a view down by the bar's height. initStatusBarHeight reads the height
 * once into a static field, which offsetViewForStatusBar then uses, so an offset applied before
 * that call is 0. isStatusBarSupported gates the color changes.
 */
package com.vivo.unionpay.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.lang.reflect.Method;
import java.util.HashMap;

public class StatusBarHelper {
    private static final String TAG = "StatusBarCompatibilityHelper";
    private static final HashMap<String, String> modelVersions = new HashMap<String, String>() {
        {
            this.put("PD1415BA", "1.11.7");
            this.put("PD1515BA", "1.17.2");
            this.put("PD1522A", "1.16.4");
        }
    };
    private static int statusBarMode;
    private static int statusBarHeight;

    public static boolean isStatusBarSupported() {
        // The static block sets statusBarMode to -1, so this returns true. Only a mode of 1 would
        // make it false.
        if (statusBarMode == 0) {
            return true;
        } else {
            return 1 == statusBarMode ? false : true;
        }
    }

    public static void applyTranslucentStatusBar(Activity activity) {
        try {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // If this reflective lookup fails, the catch leaves the translucent flag added but the
            // bar-background flag and the transparent color 0 unapplied.
            Method setColorMethod = Window.class.getDeclaredMethod("setStatusBarColor", new Class[]{Integer.TYPE});
            setColorMethod.setAccessible(true);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            setColorMethod.invoke(activity.getWindow(), new Object[]{Integer.valueOf(0)});
        } catch (Exception e) {
            ;
        }

    }

    public static void setStatusBarColor(Context context, int statusColor, boolean darkMode) {
        if (!isStatusBarSupported()) {
            return;
        }

        // Below API 23 nothing changes. The translucent flag is cleared because a window with it
        // set does not show the color given to setStatusBarColor.
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                ((Activity) context).getWindow().setStatusBarColor(statusColor);
            } catch (Exception e) {
                Logger.w(TAG, "setStatusBarColor() Exception:" + String.valueOf(e.getClass()) + ", " + e.getMessage());
            }

            // This cast sits outside the try, so the context must be an Activity or a
            // ClassCastException escapes. darkMode is passed as isLight.
            setLightStatusBar(((Activity) context).getWindow(), darkMode);
        }
    }

    public static void setLightStatusBar(Window window, boolean isLight) {
        if (window != null) {
            View decor = window.getDecorView();
            int statusBarMode = decor.getSystemUiVisibility();
            // The local variable shadows the static field, which stays unchanged. Example with the
            // light flag as 0x2000: visibility 0x0100 becomes 0x2100 when isLight is true, and
            // 0x2100 goes back to 0x0100 when it is false. Other bits are kept.
            statusBarMode = isLight ? statusBarMode | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : statusBarMode & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(statusBarMode);
        }
    }

    public static void offsetViewForStatusBar(View v) {
        int offsetValue = 0;
        if (Build.VERSION.SDK_INT >= 30) {
            offsetValue = 0;
        } else {
            offsetValue = getStatusBarHeight();
        }

        v.setVisibility(View.VISIBLE);
        if (v.getParent() != null) {
            if (v.getParent() instanceof RelativeLayout) {
                RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
                // The offset is added to the current top margin, so each call shifts the view
                // again. A topMargin of 10 with a height of 72 gives 82, and a second call gives
                // 154. A view whose parent is of another type, or that has no parent, only becomes
                // visible.
                relativeParams.setMargins(relativeParams.leftMargin, relativeParams.topMargin + offsetValue, relativeParams.rightMargin, relativeParams.bottomMargin);
                v.setLayoutParams(relativeParams);
            } else if (v.getParent() instanceof LinearLayout) {
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) v.getLayoutParams();
                linearParams.setMargins(linearParams.leftMargin, linearParams.topMargin + offsetValue, linearParams.rightMargin, linearParams.bottomMargin);
                v.setLayoutParams(linearParams);
            }

        }
    }

    public static void initStatusBarHeight(Context context) {
        Resources res = context.getResources();
        // The height is reset before the lookup, so any failure, including a null field value at
        // the unboxing cast, leaves it at 0.
        statusBarHeight = 0;

        try {
            int resourceId = ((Integer) ReflectUtils.getStaticField("com.android.internal.R$dimen", "status_bar_height")).intValue();
            statusBarHeight = res.getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            Logger.w(TAG, "Status Bar Height: get failed");
        }
    }

    public static int getStatusBarHeight() {
        return statusBarHeight;
    }

    static {
        statusBarMode = -1;
    }
}
