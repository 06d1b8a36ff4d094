/*
 * Asks whether an account is logged in and reports the answer through OnAccountsLoginListener.
 * Status 200 passes the reply's isLogin flag with the message "success". Any other status reports
 * false with the reply's own message.
 */
package com.evmerel.account.base.command;

import android.os.Bundle;

import com.evmerel.account.base.OnAccountsLoginListener;
import com.vivo.accountsdk.util.AccountLog;

public class IsAccountLoginCommand extends AbsCommand {
    private OnAccountsLoginListener mOnAccountsLoginListener;

    public IsAccountLoginCommand(OnAccountsLoginListener listener) {
        mOnAccountsLoginListener = listener;
    }

    @Override
    public String getCommandType() {
        return "isAccountLogin";
    }

    @Override
    public void callBack(String commandID, Bundle extras) {
        int resultCode = extras.getInt("stat", 0);
        AccountLog.info(TAG, "callBack commandID:" + commandID + ", stat : " + resultCode);
        if (resultCode == 200) {
            // Bundle.getBoolean returns false for a missing key, so a 200 reply without isLogin
            // reads as logged out.
            boolean isLogin = extras.getBoolean("isLogin");
            // A null listener is allowed here, and the reply is then dropped.
            if (mOnAccountsLoginListener != null) {
                mOnAccountsLoginListener.onAccountLogin(resultCode, isLogin, "success");
            }
        } else {
            String msg = extras.getString("msg");
            if (mOnAccountsLoginListener != null) {
                mOnAccountsLoginListener.onAccountLogin(resultCode, false, msg);
            }
        }
    }
}
