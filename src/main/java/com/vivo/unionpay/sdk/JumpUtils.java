/*
 * Opens a URL inside the target package for a result, after adding the screen orientation,
 * fullscreen state, caller package, SDK version code and pay product code to its query parameters.
 */
package com.vivo.unionpay.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.unionpay.util.DeviceInfo;
import com.vivo.unionpay.util.Logger;
import com.vivo.unionpay.util.UrlHelpers;

import java.util.HashMap;
import java.util.Map;

public class JumpUtils {
    /**
     * An empty or null URL returns false and starts nothing; a caller's map is written into
     * directly, so it gains these five keys.
     */
    public static boolean jumpTo(Activity activity, String clientPkg, Map<String, String> params, String jumpUrl, int requestCode) {
        if (TextUtils.isEmpty(jumpUrl)) {
            Logger.error("JumpUtils", "jumpTo, but jump uri is null!");
            return false;
        }

        if (params == null) {
            params = new HashMap<>();
        }

        params.put("orientation", String.valueOf(activity.getResources().getConfiguration().orientation));
        params.put("fullscreen", String.valueOf(DeviceInfo.isFullScreen(activity)));
        params.put("clientPkg", clientPkg);
        params.put("sdkVerCode",  String.valueOf(1630));
        params.put("payProductCode", "APK_PAY");
        String jumpUrlWithParams = UrlHelpers.appendParams(jumpUrl, params);

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri contentUrl = Uri.parse(jumpUrlWithParams);
            intent.setData(contentUrl);
            // setPackage limits resolution to that package; if nothing there handles the URI,
            // ActivityNotFoundException gives false, while other exceptions are not caught.
            intent.setPackage("com.vivo.unionpay");
            activity.startActivityForResult(intent, requestCode);

            return true;
        } catch (ActivityNotFoundException e) {
            Logger.error("JumpUtils", "jumpTo ActivityNotFoundException " + e.getMessage());
            return false;
        }
    }
}
