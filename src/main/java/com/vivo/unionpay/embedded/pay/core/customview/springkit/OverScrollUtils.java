/*
 * Static helpers for over-scrolling: the furthest distance content may be pulled past an edge,
 * which is one full screen height or width in pixels, and whether a view can still scroll toward
 * each side. Screen size comes from the default display's metrics. When those metrics report zero,
 * a fixed dp size is used instead, converted through the application's display density.
 */
package com.vivo.unionpay.embedded.pay.core.customview.springkit;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import androidx.core.widget.ListViewCompat;

public class OverScrollUtils {

    // the content may be pulled at most a screen's height (width) past its edge
    public static int getVerticalOverScrollDistance(Context context) {
        return getScreenHeight(context);
    }

    public static int getHorizontalOverScrollDistance(Context context) {
        return getScreenWidth(context);
    }

    /**
     * ListView is checked through ListViewCompat.canScrollList, where -1 asks whether it can
     * scroll toward the top. Other views use View.canScrollVertically with the same sign
     * convention.
     */
    public static boolean canScrollUp(View view) {
        if (view instanceof ListView) {
            return ListViewCompat.canScrollList((ListView) view, -1);
        } else {
            return view.canScrollVertically(-1);
        }
    }

    /**
     * Direction 1 asks whether content remains below the visible area.
     */
    public static boolean canScrollDown(View view) {
        if (view instanceof ListView) {
            return ListViewCompat.canScrollList((ListView) view, 1);
        } else {
            return view.canScrollVertically(1);
        }
    }

    /**
     * Horizontal checks call View.canScrollHorizontally for every view type, ListView included,
     * with -1 meaning toward the left.
     */
    public static boolean canScrollLeft(View view) {
        if (view instanceof ListView) {
            return view.canScrollHorizontally(-1);
        } else {
            return view.canScrollHorizontally(-1);
        }
    }

    public static boolean canScrollRight(View view) {
        if (view instanceof ListView) {
            return view.canScrollHorizontally(1);
        } else {
            return view.canScrollHorizontally(1);
        }
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Without a WindowManager the metrics keep their zero defaults, so the fallback below
        // applies.
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(displayMetrics);
        }

        // A zero height falls back to 2400 dp, for example 7200 px at density 3.0.
        if (displayMetrics.heightPixels == 0) {
            displayMetrics.heightPixels = dpToPx(context, 2400);
        }

        return displayMetrics.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(displayMetrics);
        }

        // Same fallback as the height but with 1080 dp, for example 2160 px at density 2.0.
        if (displayMetrics.widthPixels == 0) {
            displayMetrics.widthPixels = dpToPx(context, 1080);
        }

        return displayMetrics.widthPixels;
    }

    public static int dpToPx(Context context, int dp) {
        Resources resources = context.getApplicationContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Adding 0.5 before truncating rounds positive results to nearest: 11 dp at density 2.625
        // gives 28.875 + 0.5 = 29.375, truncated to 29.
        return (int) (dp * metrics.density + 0.5F);
    }
}
