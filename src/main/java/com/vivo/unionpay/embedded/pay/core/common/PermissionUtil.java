package com.vivo.unionpay.embedded.pay.core.common;

import android.app.Activity;
import android.content.Context;

import com.vivo.unionpay.embedded.pay.payment.permission.PermissionRequester;
import com.vivo.unionpay.util.Logger;

public class PermissionUtil {

    public interface PermissionCallback extends com.vivo.unionpay.embedded.pay.payment.permission.PermissionCallback {
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        return PermissionRequester.hasAllPermissions(context, permissions);
    }

    /**
     * @param callback may be null when only the request matters
     */
    public static void requestPermissions(Activity activity, String tag, PermissionCallback callback, String[] permissions) {
        Logger.d("PermissionUtil", tag + " requests permissions");
        PermissionRequester.of(activity).request(permissions, callback);
    }
}
