/*
 * Callback of type 10005 that passes an app-check result to UnionManager. It reads code and
 * forceInstall through DeviceInfo's parsers, with the fallback values 0 and false.
 */
package com.vivo.unionpay.sdk.command;

import android.content.Context;

import com.vivo.unionpay.sdk.UnionManager;
import com.vivo.unionpay.util.DeviceInfo;

public class InstallCallback extends BaseCallback {

    public InstallCallback() {
        super(10005);
    }

    @Override
    protected void onExecute(Context context) {
        UnionManager.getInstance().onAppChecked(DeviceInfo.parseInt(getParam("code"), 0),
           DeviceInfo.parseBoolean(getParam("forceInstall"), false));
    }
}
