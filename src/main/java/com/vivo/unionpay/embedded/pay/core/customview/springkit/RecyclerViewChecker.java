/*
 * Turns a spring fling effect on or off for a RecyclerView by reaching its internal scroller
 * through reflection. applySpringEffect passes any other view through as successful. For a
 * RecyclerView it first looks up OverScroller.setFlingEffect(Context, boolean) into a shared
 * static Method, then reads the private fling helper and its scroller field and invokes that
 * method on the scroller. Reflection exceptions are logged and reported as false rather than
 * thrown.
 */
package com.vivo.unionpay.embedded.pay.core.customview.springkit;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.OverScroller;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class RecyclerViewChecker {
    private static final String TAG = "FlingEffectHelper";
    /**
     * Filled by initOverScrollerMethod on every hook attempt. A failed lookup leaves the previous
     * value in place, which is null before the first success.
     */
    private static Method sFlingEffectMethod;

    public static boolean applySpringEffect(Context context, View contentView, boolean enable) {
        // Views other than RecyclerView need no hook, so they count as success.
        if (!(contentView instanceof RecyclerView)) {
            return true;
        }
        return hookRecyclerView(context, (RecyclerView) contentView, enable);
    }

    private static boolean hookRecyclerView(Context context, RecyclerView recyclerView, boolean enable) {
        boolean res = false;
        if (recyclerView == null) {
            return res;
        }

        // The lookup runs first so that, when the scroller field holds something other than an
        // OverScroller, the result can still report whether the method exists.
        boolean initMethodSuccess = initOverScrollerMethod();
        Log.d(TAG, "initOverScrollerMethod: success=" + initMethodSuccess);
        try {
            // The OverScroller sits inside RecyclerView's private ViewFlinger; the field name differs between versions
            Field viewFlingerField = RecyclerView.class.getDeclaredField("mViewFlinger");
            viewFlingerField.setAccessible(true);
            Object viewFlinger = viewFlingerField.get(recyclerView);

            // A null mViewFlinger makes getClass throw, and the catch below turns that into false.
            Class<?> viewFlingerClass = viewFlinger.getClass();
            Field scrollerField;
            // Tries mScroller first and falls back to mOverScroller only when the first name is
            // missing.
            try {
                scrollerField = viewFlingerClass.getDeclaredField("mScroller");
            } catch (NoSuchFieldException e) {
                scrollerField = viewFlingerClass.getDeclaredField("mOverScroller");
            }
            scrollerField.setAccessible(true);
            Object scrollerObject = scrollerField.get(viewFlinger);
            if (scrollerObject instanceof OverScroller) {
                OverScroller overScroller = (OverScroller) scrollerObject;
                res = setSpringEffect(context, overScroller, enable);
            } else {
                // With no OverScroller to invoke on, success reflects only whether setFlingEffect
                // was found.
                res = initMethodSuccess;
            }
        } catch (Exception e) {
            Log.e(TAG, "flinger exception : " + e);
        }

        Log.d(TAG, "hookOverScroller: success=" + res);
        return res;
    }

    private static boolean setSpringEffect(Context context, OverScroller overScroller, boolean enable) {
        boolean success = false;
        if (overScroller == null) {
            return success;
        }

        // A null method from a failed lookup yields false without invoking anything.
        if (sFlingEffectMethod != null) {
            try {
                sFlingEffectMethod.invoke(overScroller, context, enable);
                success = true;
            } catch (Exception e) {
                Log.e(TAG, "setSpringEffect e: " + e);
            }
        }
        return success;
    }

    private static boolean initOverScrollerMethod() {
        boolean success = false;
        try {
            Class<?> cls = Class.forName("android.widget.OverScroller");
            // getMethod finds only a public method taking exactly a Context and a primitive
            // boolean.
            sFlingEffectMethod = cls.getMethod("setFlingEffect", Context.class, boolean.class);
            success = true;
        } catch (Exception e) {
            Log.e(TAG, "initMethod fail e: " + e);
            e.printStackTrace();
        }
        return success;
    }
}
