package com.vivo.unionpay.sdk.install;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.vivo.unionpay.sdk.UnionManager;
import com.vivo.unionpay.sdk.VivoValues;
import com.vivo.unionpay.sdk.open.VivoConstants;
import com.vivo.unionpay.sdk.track.TrackConstants;
import com.vivo.unionpay.sdk.track.TrackUtils;
import com.vivo.unionpay.util.DeviceInfo;
import com.vivo.unionpay.util.Logger;
import com.vivo.unionpay.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 安装银联app（服务安全插件）：
 * 1、弹窗询问用户；
 * 2、将SDK assets中的apk通过VivoUnionFileProvider交给系统安装；
 * 3、通过UnionManager回调安装结果
 */
public class ApkInstaller {
    private static final String TAG = "ApkInstaller";
    private static final String APK_NAME = "VivoUnionPay.apk";

    private Context context;

    public ApkInstaller(Context context) {
        this.context = context;
    }

    public void install() {
        install(false);
    }

    public void install(final boolean force) {
        final Activity activity = context instanceof Activity ? (Activity) context
                : UnionManager.getInstance().getResumedActivity();
        if (activity == null || activity.isFinishing()) {
            Logger.error(TAG, "install, no activity to ask");
            UnionManager.getInstance().onApkInstalled(false, force);
            return;
        }

        final int oldVerCode = DeviceInfo.getVersionCode(activity, VivoConstants.VIVO_PLUGIN_PACKAGE_NAME);
        String message = VivoValues.getString(oldVerCode < 0
                ? VivoValues.VIVO_SERVICE_PLUGIN_SPECIFIED_VERSION_INSTALL_MESSAGE : VivoValues.VIVO_SERVICE_PLUGIN_INSTALL_MESSAGE);
        new AlertDialog.Builder(activity)
                .setTitle(VivoValues.getString(VivoValues.VIVO_SERVICE_PLUGIN_INSTALL_TITLE))
                .setMessage(message + "\n" + VivoValues.getString(VivoValues.VIVO_SERVICE_PLUGIN_INSTALL_TIPS))
                .setCancelable(false)
                .setPositiveButton(VivoValues.getString(VivoValues.VIVO_SERVICE_PLUGIN_INSTALL_SURE), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TrackUtils.reportClick(activity, TrackConstants.ID_FORCE_INSTALL_CLICK, true);
                        startInstall(activity, oldVerCode);
                    }
                })
                .setNegativeButton(VivoValues.getString(VivoValues.VIVO_SERVICE_PLUGIN_INSTALL_CANCLE), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TrackUtils.reportClick(activity, TrackConstants.ID_FORCE_INSTALL_CLICK, false);
                        UnionManager.getInstance().onApkInstalled(false, force);
                    }
                })
                .show();
        TrackUtils.reportNormal(activity, TrackConstants.ID_FORCE_INSTALL_PV);
    }

    private void startInstall(Activity activity, int oldVerCode) {
        File apk = copyApk(activity);
        if (apk == null) {
            // 没有可安装的apk，安装失败
            ToastUtils.showToast(activity, VivoValues.getString(VivoValues.VIVO_SERVICE_PLUGIN_INSTALL_ERROR));
            UnionManager.getInstance().onApkInstalled(false, true);
            return;
        }

        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".vivounion.fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);

        // 回到前台时检查安装结果
        UnionManager.getInstance().onAppChecked(oldVerCode, true);
    }

    private File copyApk(Context context) {
        File apk = new File(new File(context.getFilesDir(), "apk"), APK_NAME);
        try (InputStream in = context.getAssets().open(APK_NAME)) {
            apk.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(apk)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return apk;
        } catch (IOException e) {
            Logger.error(TAG, "copyApk failed: " + e.getMessage());
            return null;
        }
    }
}
