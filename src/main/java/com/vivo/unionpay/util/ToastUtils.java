/*
 * Shows a short toast from any thread by posting it to a handler on the main looper, and skips
 * null or empty messages.
 */
package com.vivo.unionpay.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public ToastUtils() {
    }

    public static void showToast(final Context context, final String message) {
        if (!TextUtils.isEmpty(message)) {
            mainHandler.post(new Runnable() {
                public void run() {
                    // Runs later on the main thread, after showToast has returned.
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            });
        }

    }
}
