/**
 * Stand-in for the account app com.evmerel.account: its AIDL service (action com.evmerel.account.aidlService).
 * It reads the signed-in account (type BBKOnLineService) from the system AccountManager, hands it to registered
 * callbacks and answers the commands getOpenToken, getOpenTokenOversea and isAccountLogin, getting open
 * tokens from the account server stand-in.
 */
package com.evmerel.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.evmerel.account.aidl.ConnectServiceAIDL;
import com.evmerel.account.aidl.IAccountCallBack;

import org.json.JSONObject;

public class AccountAppService extends ConnectServiceAIDL.Stub {
    private final Context mContext;
    private final AccountServer mServer;

    public AccountAppService(Context context, AccountServer server) {
        mContext = context;
        mServer = server;
    }

    private Account account() {
        Account[] accounts = AccountManager.get(mContext).getAccountsByType("BBKOnLineService");
        return accounts.length > 0 ? accounts[0] : null;
    }

    /** the account's vivotoken, else its auth token */
    private String token(Account account) {
        AccountManager am = AccountManager.get(mContext);
        String vivotoken = am.getUserData(account, "vivotoken");
        return !TextUtils.isEmpty(vivotoken) ? vivotoken : am.peekAuthToken(account, "BBKOnLineServiceAuthToken");
    }

    @Override
    public void updateIntent(Intent intent) {
        // the caller's package and signKey come again with registerCallBack
    }

    @Override
    public void registerCallBack(String packageName, String signKey, IAccountCallBack callBack) throws RemoteException {
        Account account = account();
        if (account != null && callBack != null) {
            String vivotoken = AccountManager.get(mContext).getUserData(account, "vivotoken");
            callBack.onAccountInfoResult(account.name, AccountManager.get(mContext).getUserData(account, "openid"),
                    token(account), TextUtils.isEmpty(vivotoken));
        }
    }

    @Override
    public Bundle doCommand(Bundle data) {
        String type = data.getString("commandType");
        Bundle reply = new Bundle();
        Account account = account();
        try {
            if ("isAccountLogin".equals(type)) {
                reply.putInt("stat", 200);
                reply.putBoolean("isLogin", account != null);
            } else if ("getOpenToken".equals(type) || "getOpenTokenOversea".equals(type)) {
                boolean oversea = "getOpenTokenOversea".equals(type);
                JSONObject json = account == null ? new JSONObject().put("stat", 441).put("msg", "account not login")
                        : mServer.openToken(AccountManager.get(mContext).getUserData(account, "openid"), token(account),
                        oversea ? data.getString("appId") : data.getString("PackageName"));
                int stat = json.getInt("stat");
                reply.putInt("stat", stat == 441 && !oversea ? 20002 : stat);
                reply.putString("msg", json.optString("msg"));
                if (oversea) {
                    reply.putString("partnerOpenid", json.optString("partnerOpenid"));
                    reply.putString("openToken", json.optString("opentoken"));
                } else {
                    reply.putString("opentoken", json.optString("opentoken"));
                    reply.putString("username", json.optString("name"));
                    reply.putString("openid", json.optString("openid"));
                }
            } else {
                reply.putInt("stat", 404);
                reply.putString("msg", "unknown command " + type);
            }
        } catch (Exception e) {
            reply.putInt("stat", 500);
            reply.putString("msg", String.valueOf(e));
        }
        return reply;
    }
}
