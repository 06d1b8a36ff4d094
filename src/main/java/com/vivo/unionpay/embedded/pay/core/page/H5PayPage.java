package com.vivo.unionpay.embedded.pay.core.page;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.vivo.unionpay.embedded.pay.core.common.PermissionUtil;

import java.util.HashMap;
import java.util.List;

/**
 * Jump page 7: asks for the permissions named in "extra_permissions" (comma separated), then closes.
 */
public class H5PayPage implements PayPage {
    private final Activity activity;
    private final HashMap<String, String> params;

    public H5PayPage(Activity activity, HashMap<String, String> params) {
        this.activity = activity;
        this.params = params;
    }

    @Override
    public void start() {
        String permissions = params.get("extra_permissions");
        if (TextUtils.isEmpty(permissions)) {
            activity.finish();
            return;
        }
        PermissionUtil.requestPermissions(activity, params.get("clientPkg"), new PermissionUtil.PermissionCallback() {
            @Override
            public void onGranted(List<String> grantedPermissions) {
                activity.finish();
            }

            @Override
            public void onDenied(List<String> deniedPermissions, List<String> permanentlyDeniedPermissions) {
                activity.finish();
            }
        }, permissions.split(","));
    }

    @Override
    public void resume() {
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public boolean handleBackPressed() {
        return false;
    }
}
