/*
 * Callback of type 10001 that handles a login result. It parses status, stores uid and token
 * through SdkAccountManager, then reports status, token and uid to UnionManager.
 */
package com.vivo.unionpay.sdk.command;

import android.content.Context;

import com.vivo.unionpay.embedded.pay.account.sdk.SdkAccountManager;
import com.vivo.unionpay.sdk.UnionManager;
import com.vivo.unionpay.sdk.open.VivoConstants;
import com.vivo.unionpay.util.Logger;

public class LoginCallback extends BaseCallback {
    public LoginCallback() {
        super(10001);
    }

    @Override
    protected void onExecute(Context context) {
        int status;
        try {
            status = Integer.parseInt(getParam("status"));
        } catch (Exception e) {
            Logger.d("LoginCallback", "parse status error, status = " + getParam("status"));
            status = VivoConstants.VIVO_LOGIN_FAILED;
        }

        SdkAccountManager.getInstance().saveAccountInfo(getParam("uid"),
            getParam("token"));
        UnionManager.getInstance().notifyLoginResult(status, getParam("token"), getParam(
           "uid"));
    }
}
