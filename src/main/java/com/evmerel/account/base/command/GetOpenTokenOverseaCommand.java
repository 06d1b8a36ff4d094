/*
 * Asks for an overseas open token tied to an app id and hands the reply to the listener as a JSON
 * string. getCommandType names the request, and appendParams adds the app id to the base
 * parameters. callBack maps the reply bundle by status. Status 200 copies the partner open id and
 * token. Statuses 20002 and 441 may first open a password check. All other statuses pass on only
 * the status and message.
 */
package com.evmerel.account.base.command;

import android.app.Activity;
import android.os.Bundle;

import com.evmerel.account.base.BBKAccountManager;
import com.evmerel.account.base.OnAccountInfoRemouteResultListener;
import com.evmerel.account.base.utils.AccountBaseLib;
import com.evmerel.account.base.utils.Utils;
import com.vivo.accountsdk.util.AccountLog;

import java.util.HashMap;

public class GetOpenTokenOverseaCommand extends AbsCommand {
    private boolean mShowDialog;
    private Activity mActivity;
    private String mAppId;
    private OnAccountInfoRemouteResultListener mOnAccountInfoRemouteResultListener;

    public GetOpenTokenOverseaCommand(boolean showDialog, String appid, Activity activity, OnAccountInfoRemouteResultListener listener) {
        mShowDialog = showDialog;
        mActivity = activity;
        mAppId = appid;
        mOnAccountInfoRemouteResultListener = listener;
    }

    @Override
    public String getCommandType() {
        return "getOpenTokenOversea";
    }

    @Override
    public void appendParams(Bundle data) {
        super.appendParams(data);
        // The app id given to the constructor is the only parameter this command adds to the
        // request.
        data.putString("appId", mAppId);
    }

    @Override
    public void callBack(String commandID, Bundle extras) {
        int resultCode = extras.getInt("stat", 0);
        AccountLog.verbose(TAG, "callBack commandID:" + commandID + ", stat : " + resultCode);
        HashMap<String, String> retObj = new HashMap<>();
        if (resultCode == 200) {
            retObj.put("partnerOpenid", extras.getString("partnerOpenid"));
            retObj.put("openToken", extras.getString("openToken"));
        } else if (resultCode == 20002 || resultCode == 441) {
            if (mShowDialog && mActivity != null && !mActivity.isFinishing()) {
                BBKAccountManager.getInstance(AccountBaseLib.getContext()).
                        verifyPasswordInfo(1,
                                AccountBaseLib.getContext().getPackageName(), mActivity, null);
            }
            // Both password-related codes are still reported with their status and message, so the
            // caller sees the failure even when a dialog was shown.
            retObj.put("stat", String.valueOf(resultCode));
            retObj.put("msg", extras.getString("msg"));
        } else {
            retObj.put("stat", String.valueOf(resultCode));
            retObj.put("msg", extras.getString("msg"));
        }
        // The listener is called on every branch without a null check, so it must be non-null.
        mOnAccountInfoRemouteResultListener.onAccountInfoResult(Utils.jsonEnclose(retObj).toString());
    }
}
