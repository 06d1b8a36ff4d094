/*
 * Entry point for permission requests. request() finds the activity's PermissionFragment by a
 * fixed tag, adding one if it is absent, and forwards the request to it; the static helpers check
 * grants directly.
 */
package com.vivo.unionpay.embedded.pay.payment.permission;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

public class PermissionRequester {
    private final Activity activity;

    public PermissionRequester(Activity activity) {
        this.activity = activity;
    }
    public static PermissionRequester of(Activity activity) {
        return new PermissionRequester(activity);
    }

    public void request(String[] permissions, PermissionCallback callback) {
        PermissionFragment fragment = getOrCreateFragment(activity);
        fragment.request(permissions, callback);
    }

    private PermissionFragment getOrCreateFragment(Activity activity) {
        PermissionFragment fragment = findFragment(activity);
        if(fragment == null){
            fragment = PermissionFragment.newInstance();
            FragmentManager manager = activity.getFragmentManager();
            // commitAllowingStateLoss avoids the IllegalStateException a plain commit throws after
            // state is saved. executePendingTransactions attaches the fragment now, so request()
            // runs on an attached fragment.
            manager.beginTransaction().add(fragment,"TAG_PERMISSION_FRAGMENT").commitAllowingStateLoss();
            manager.executePendingTransactions();
        }
        return fragment;
    }


    private PermissionFragment findFragment(Activity activity) {
        FragmentManager manager = activity.getFragmentManager();
        return (PermissionFragment) manager.findFragmentByTag("TAG_PERMISSION_FRAGMENT");
    }

    /**
     * Stops at the first missing permission; an empty list returns true.
     */
    public static boolean hasAllPermissions(Context context,String... permissions) {
        for(String permission:permissions){
            if(!hasPermission(context,permission)){
                return false;
            }
        }
        return true;
    }
    static boolean hasPermission(Context context,String permission) {
        // Below API 23, every permission counts as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

}
