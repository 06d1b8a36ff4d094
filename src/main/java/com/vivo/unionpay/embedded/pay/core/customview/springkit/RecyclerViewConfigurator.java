/*
 * Turns a spring scroll effect on or off through reflection. setSpringEffect is the entry point.
 * List and scroll views get their own spring setter plus an edge-effect setter that receives the
 * opposite flag. A RecyclerView is reached through its private mViewFlinger and that object's
 * scroller, which setOverScrollerSpringEffect then configures. The three static Method fields are
 * shared by both paths and overwritten by each lookup, so each path re-runs its own lookup before
 * invoking them. Lookup and invoke failures are logged and reported as false rather than thrown.
 */
package com.vivo.unionpay.embedded.pay.core.customview.springkit;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.OverScroller;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class RecyclerViewConfigurator {
    private static final String TAG = "SpringEffectHelper";

    /**
     * Holds the spring setter from the last lookup: a one-boolean view method after
     * initViewMethods, or OverScroller's (Context, boolean) method after initOverScrollerMethods.
     */
    private static Method springEffectMethod;
    private static Method edgeEffectMethod;
    /**
     * Set only by initOverScrollerMethods and never cleared, so it keeps the last successful
     * lookup.
     */
    private static Method springParamMethod;



    //设置弹性效果
    //含listview,scrollview,horscrollview,overScroller设置
    public static boolean setSpringEffect(Context ctx, View view, boolean turnOn) {
        boolean result = true;
        // Views of any other type skip both branches with result still true, so the call reports
        // success without changing anything.
        if (view instanceof AbsListView || view instanceof ScrollView || view instanceof HorizontalScrollView) {
            result = result && initViewMethods(view);
            if (null != springEffectMethod) {
                try {
                    springEffectMethod.invoke(view, turnOn);
                } catch (Exception e) {
                    SpringLog.logError(TAG, "setSpringEffect e: " + e.getMessage());
                    result = false;
                }
            }

            if (null != edgeEffectMethod) {
                try {
                    // Enabling the spring disables the edge effect, and disabling the spring
                    // enables it.
                    edgeEffectMethod.invoke(view, !turnOn);
                } catch (Exception e) {
                    SpringLog.logError(TAG, "setSpringEffect e: " + e.getMessage());
                    result = false;
                }
            }
        } else if (view instanceof RecyclerView) {
            result = setRecyclerSpringEffect(ctx, (RecyclerView) view, turnOn);
        }
        return result;
    }

    private static boolean initViewMethods(View view) {
        boolean result = false;
        try {
            if (view instanceof AbsListView) {
                Class clazz = Class.forName("android.widget.AbsListView");
                springEffectMethod = clazz.getMethod("setSpringEffect", boolean.class);
                // If this lookup throws, springEffectMethod from the line above stays set, so
                // setSpringEffect still invokes it while returning false.
                edgeEffectMethod = clazz.getMethod("setEdgeEffect", boolean.class);
            } else if (view instanceof ScrollView) {
                Class clazz = Class.forName("android.widget.ScrollView");
                springEffectMethod = clazz.getMethod("setSpringEffect", boolean.class);
                edgeEffectMethod = clazz.getMethod("setEdgeEffect", boolean.class);
            } else if (view instanceof HorizontalScrollView) {
                Class clazz = Class.forName("android.widget.HorizontalScrollView");
                // Horizontal scroll views look up setMaterialSpringEffect rather than
                // setSpringEffect; the edge setter keeps the same name.
                springEffectMethod = clazz.getMethod("setMaterialSpringEffect", boolean.class);
                edgeEffectMethod = clazz.getMethod("setEdgeEffect", boolean.class);
            }
            result = true;
        } catch (Exception e) {
            SpringLog.logError(TAG, "initMethod fail e: " + e.getMessage());
            e.printStackTrace();
        }
        return result;
    }

    private static boolean setRecyclerSpringEffect(Context ctx, RecyclerView recyclerView, boolean turnOn) {
        if (null == recyclerView) {
            return false;
        }
        // Runs before the field walk so springEffectMethod holds the OverScroller signature by the
        // time setOverScrollerSpringEffect uses it; a failed lookup is carried in ret.
        boolean ret = initOverScrollerMethods();
        try {
            Field viewFlingerField = RecyclerView.class.getDeclaredField("mViewFlinger");
            viewFlingerField.setAccessible(true);
            // A missing field, or a null flinger on the next line, throws and is caught below,
            // giving false.
            Object viewFlinger = viewFlingerField.get(recyclerView);
            Field scrollerField;
            Class clazz = viewFlinger.getClass();
            try {
                // the scroller field is named mScroller or mOverScroller depending on the RecyclerView version
                scrollerField = clazz.getDeclaredField("mScroller");
            } catch (NoSuchFieldException e) {
                scrollerField = clazz.getDeclaredField("mOverScroller");
            }
            scrollerField.setAccessible(true);
            Object valueObj = scrollerField.get(viewFlinger);
            if (valueObj instanceof OverScroller) {
                // The call sits left of && ret, so the scroller is still configured even when the
                // method lookup reported failure.
                ret = setOverScrollerSpringEffect(ctx, (OverScroller) valueObj, turnOn) && ret;
            }
        } catch (Exception e) {
            SpringLog.logError(TAG, "flinger exception : " + e);
            ret = false;
        }
        return ret;
    }

    /**
     * Invokes whatever the static fields currently hold, so a direct caller needs
     * initOverScrollerMethods to have run first; a null scroller returns false.
     */
    public static boolean setOverScrollerSpringEffect(Context ctx, OverScroller overScroller, boolean turnOn) {
        if (null == overScroller) {
            return false;
        }
        boolean result = true;
        if (null != springEffectMethod) {
            try {
                springEffectMethod.invoke(overScroller, ctx, turnOn);
            } catch (Exception e) {
                SpringLog.logError(TAG, "setSpringEffect e: " + e);
                result = false;
            }
        }
        // The tuning values are applied only when switching the effect on; turning it off only
        // calls the setter with false.
        if (null != springParamMethod && turnOn) {
            try {
                springParamMethod.invoke(overScroller, ctx, 2.5, 0.8, 17.0, 100.0, 22.0, 100.0);
            } catch (Exception e) {
                SpringLog.logError(TAG, "setSpringEffect e: " + e.getMessage());
                result = false;
            }
        }
        return result;
    }

    private static boolean initOverScrollerMethods() {
        boolean result = false;
        // Cleared first so a failed lookup leaves it null rather than holding a view-class setter;
        // springParamMethod is not cleared.
        springEffectMethod = null;
        try {
            Class clazz = Class.forName("android.widget.OverScroller");
            springEffectMethod = clazz.getMethod("setSpringEffect", Context.class, boolean.class);
            springParamMethod = clazz.getMethod("setSpringEffectParam", Context.class, double.class, double.class, double.class, double.class,
                    double.class, double.class);
            result = true;
        } catch (Exception e) {
            SpringLog.logError(TAG, "initMethod fail e: " + e);
            e.printStackTrace();
        }
        return result;
    }
}
