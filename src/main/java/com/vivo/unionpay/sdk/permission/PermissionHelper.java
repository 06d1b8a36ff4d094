package com.vivo.unionpay.sdk.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.vivo.unionpay.embedded.pay.payment.permission.PermissionCallback;
import com.vivo.unionpay.embedded.pay.payment.permission.PermissionRequester;
import com.vivo.unionpay.sdk.VivoValues;
import com.vivo.unionpay.sdk.track.TrackConstants;
import com.vivo.unionpay.sdk.track.TrackUtils;
import com.vivo.unionpay.util.Logger;

import java.util.List;

/**
 * 登录前申请账号权限；被拒绝时弹窗说明并可跳转到设置
 */
public class PermissionHelper {
    private static final String[] PERMISSIONS = {Manifest.permission.GET_ACCOUNTS};

    public static void requestPermissions(final Activity activity, final Callback callback) {
        PermissionRequester.of(activity).request(PERMISSIONS, new PermissionCallback() {
            @Override
            public void onGranted(List<String> grantedPermissions) {
                callback.onGranted();
            }

            @Override
            public void onDenied(List<String> deniedPermissions, List<String> permanentlyDeniedPermissions) {
                Logger.info("PermissionHelper", "denied " + deniedPermissions);
                showDenyDialog(activity, callback);
            }
        });
    }

    private static void showDenyDialog(final Activity activity, final Callback callback) {
        TrackUtils.reportNormal(activity, TrackConstants.ID_PERMISSION_ACTIVITY_EXPOSURE);
        new AlertDialog.Builder(activity)
                .setTitle(VivoValues.getString(VivoValues.VIVO_PERMISSION_DENY_TITLE))
                .setMessage(String.format(VivoValues.getString(VivoValues.VIVO_PERMISSION_DENY_CONTENT),
                        VivoValues.getString(VivoValues.VIVO_PERMISSION_GET_ACCOUNTS)))
                .setCancelable(false)
                .setPositiveButton(VivoValues.getString(VivoValues.VIVO_PERMISSION_DENY_OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TrackUtils.reportClick(activity, TrackConstants.ID_PERMISSION_ACTIVITY_CLICK, true);
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                        callback.onDenied();
                    }
                })
                .setNegativeButton(VivoValues.getString(VivoValues.VIVO_PERMISSION_DENY_CANCEL), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TrackUtils.reportClick(activity, TrackConstants.ID_PERMISSION_ACTIVITY_CLICK, false);
                        callback.onDenied();
                    }
                })
                .show();
    }

    public interface Callback {
        void onGranted();

        void onDenied();
    }
}
