package com.vivo.unionpay.embedded.pay.core.page;

import android.app.Activity;
import android.text.TextUtils;

import com.vivo.unionpay.embedded.pay.core.PayExitUtil;
import com.vivo.unionpay.embedded.pay.payment.permission.PermissionCallback;
import com.vivo.unionpay.embedded.pay.payment.permission.PermissionRequester;
import com.vivo.unionpay.util.Logger;

import java.util.HashMap;
import java.util.List;

/**
 * jumpPage 7：为H5支付页在客户端申请其所需的权限（extra_permissions，逗号分隔），结果通过setResult返回
 */
public class H5PayPage extends PayPage {

    public H5PayPage(Activity activity, HashMap<String, String> params) {
        super(activity, params);
    }

    @Override
    public void start() {
        String permissions = params.get("extra_permissions");
        if (TextUtils.isEmpty(permissions)) {
            finish(Activity.RESULT_OK);
            return;
        }
        PermissionRequester.of(activity).request(permissions.split(","), new PermissionCallback() {
            @Override
            public void onGranted(List<String> grantedPermissions) {
                finish(Activity.RESULT_OK);
            }

            @Override
            public void onDenied(List<String> deniedPermissions, List<String> permanentlyDeniedPermissions) {
                Logger.info("H5PayPage", "permissions denied: " + deniedPermissions);
                finish(Activity.RESULT_CANCELED);
            }
        });
    }

    private void finish(int resultCode) {
        activity.setResult(resultCode);
        PayExitUtil.removeActivity(activity);
        activity.finish();
    }
}
