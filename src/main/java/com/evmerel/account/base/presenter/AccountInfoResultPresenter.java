/*
 * Fetches the logged-in account's details from the server for a single listener and writes changed
 * fields back into AccountBase's stored account info. getAccountInfoForResult checks login and
 * stores the dialog, activity, validation flag and listener. It then starts one of two request
 * threads, chosen by Utils.isAccountAppSupportAIDLAndUseNewToken. Each thread reads its
 * credentials from AccountBase and posts them. Its respond method lets the server's openid win
 * when it differs from the stored one, then routes by stat to success, token-invalid or failure.
 * Every outcome reaches the listener as a JSON string posted to the main thread, and
 * unregisterListener makes pending results get dropped. The three protected URL getters let
 * subclasses change the endpoints.
 */
package com.evmerel.account.base.presenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.evmerel.account.base.AccountBase;
import com.evmerel.account.base.BBKAccountManager;
import com.evmerel.account.base.HttpConnect;
import com.evmerel.account.base.HttpResponed;
import com.evmerel.account.base.OnAccountInfoResultListener;
import com.evmerel.account.base.abspresenter.AbsAccountInfoResultPresenter;
import com.evmerel.account.base.constant.RequestUrlConstants;
import com.evmerel.account.base.utils.AccountBaseLib;
import com.evmerel.account.base.utils.MainThreadHandler;
import com.evmerel.account.base.utils.Utils;
import com.vivo.accountsdk.util.AccountLog;

import java.util.HashMap;

import org.json.JSONObject;

public class AccountInfoResultPresenter extends AbsAccountInfoResultPresenter {
    private static final String TAG = "AccountInfoResultPresenter";
    /**
     * Only one listener is held, and each new request replaces it. callBack reads it when the
     * posted runnable runs, not when the request started.
     */
    private OnAccountInfoResultListener mOnAccountInfoResultListener;
    private boolean mShowDialog = false;
    private Activity mActivity;
    /**
     * Only the old-token path reads this, to choose between its two URLs and to decide whether
     * regionCode is sent.
     */
    private boolean mShouldValidateToken;

    @Override
    public void getAccountInfoForResult(boolean showDialog, Activity activity,
            OnAccountInfoResultListener listener) {
        // The short form asks for token validation by passing true.
        getAccountInfoForResult(showDialog, activity, true, listener);
    }

    /**
     * When the account is not logged in this returns early: nothing is stored, no thread starts,
     * and the listener is never called.
     */
    @Override
    public void getAccountInfoForResult(boolean showDialog, Activity activity,
            boolean shouldValidateToken,
            OnAccountInfoResultListener listener) {
        AccountLog.info(TAG, "getAccountInfoForResult showDialog : " + showDialog
                + ", shouldValidateToken : " + shouldValidateToken);
        if (!AccountBase.getInstance().isLogin()) {
            AccountLog.error(TAG,"SysAppOpenTokenPresenter, account not login return");
            return;
        }

        AccountLog.verbose(TAG,"SysAppOpenTokenPresenter, account is login");
        // These fields are written before the thread starts and read again when the response
        // arrives. A second call in between redirects the first request's result to the second
        // listener and settings.
        mShowDialog = showDialog;
        mActivity = activity;
        mShouldValidateToken = shouldValidateToken;
        mOnAccountInfoResultListener = listener;

        //判断是否支持，隔离用户token
        if (Utils.isAccountAppSupportAIDLAndUseNewToken()) {
            // Both request classes read their tokens from AccountBase inside run, so the values
            // used are those stored when the thread executes.
            new AccountInfoNewTokenRequest().start();
        } else {
            new AccountInfoOldTokenRequest().start();
        }
        return;
    }

    @Override
    public void unregisterListener() {
        AccountLog.verbose(TAG, "unregisterListener");
        // Requests already in flight still finish, but callBack then finds no listener and drops
        // the result.
        mOnAccountInfoResultListener = null;
    }

    /**
     * username ends up as the last non-empty value among email, phonenum and name. For example,
     * email "a@b", phonenum "138" and an empty name give username "138". Each non-empty value that
     * differs from the stored one is written back through updateAccountInfo.
     */
    private void callBackSuccess(JSONObject jsonObject) {
        AccountLog.verbose(TAG, "callBackSuccess");
        String username = "";
        String email = jsonObject.optString("email");
        if (Utils.isNotEmpty(email)) {
            username = email;
            if (!email.equals(AccountBase.getInstance().getAccountInfo("email"))) {
                AccountBase.getInstance().updateAccountInfo("email", email);
            }
        }

        String phoneNo = jsonObject.optString("phonenum");
        if (Utils.isNotEmpty(phoneNo)) {
            username = phoneNo;
            if (!phoneNo.equals(AccountBase.getInstance().getAccountInfo("phonenum"))) {
                AccountBase.getInstance().updateAccountInfo("phonenum",
                        phoneNo);
            }
        }

        String name = jsonObject.optString("name");
        if (Utils.isNotEmpty(name)) {
            username = name;
            if (!name.equals(AccountBase.getInstance().getAccountInfo("name"))) {
                AccountBase.getInstance().updateAccountInfo("name",
                        name);
            }
        }

        // An empty sk leaves the stored value alone but is still reported as "" in the result map.
        String sk = jsonObject.optString("sk");
        if (Utils.isNotEmpty(sk) && !sk.equals(AccountBase.getInstance()
                .getAccountInfo("sk"))) {
            AccountBase.getInstance().updateAccountInfo("sk", sk);
        }

        // respond has already saved a differing server openid when a local one exists, so this
        // mainly covers the case where nothing was stored locally. An empty or unchanged openid
        // falls back to the stored one via getOpenid.
        String openid = jsonObject.optString("openid");
        if (Utils.isNotEmpty(openid) && !openid.equals(AccountBase.getInstance()
                .getAccountInfo("openid"))) {
            AccountBase.getInstance().updateAccountInfo("openid",openid);
        } else {
            openid = AccountBase.getInstance().getOpenid();
        }

        HashMap<String, String> callbackMap = new HashMap<>();
        callbackMap.put("username", username);
        callbackMap.put("openid", openid);
        callbackMap.put("phonenum", phoneNo);
        callbackMap.put("email", email);
        callbackMap.put("sk", sk);
        // The token comes from local storage, not from the response body.
        callbackMap.put("vivotoken", AccountBase.getInstance().getvivoToken());
        callBack(Utils.jsonEnclose(callbackMap).toString());
    }

    /**
     * The verification prompt opens only when a dialog was requested and the activity is still
     * alive. The raw server body reaches the listener either way.
     */
    private void callbackForVivoTokenInvalid(String result) {
        AccountLog.verbose(TAG, "callbackForVivoTokenInvalid");
        if (mShowDialog && mActivity != null && !mActivity.isFinishing()) {
            BBKAccountManager.getInstance(AccountBaseLib.getContext())
                    .verifyPasswordInfo(1,
                            AccountBaseLib.getContext().getPackageName(), mActivity, null);
        }
        callBack(result);
    }

    private void callBackFailed() {
        AccountLog.verbose(TAG, "callBackFailed failed");
        // Used for both parse errors and connStatus 202, giving {"stat":13,"msg":...}.
        callBackStat(13, "网络连接错误");
    }

    private void callBackStat(int stat, String failed) {
        AccountLog.verbose(TAG, "callBackStat stat:" + stat + ",failed: " + failed);
        // A JSON build error is only logged, and the listener then gets nothing.
        try {
            JSONObject jsonResult = new JSONObject();
            jsonResult.put("stat", stat);
            jsonResult.put("msg", failed);
            callBack(jsonResult.toString());
        } catch (Exception e) {
            AccountLog.error(TAG, "", e);
        }
    }

    private void callBack(final String result) {
        // Delivery is posted to the main thread, so listeners run there whichever request thread
        // produced the result.
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (mOnAccountInfoResultListener != null) {
                    AccountLog.verbose(TAG, "callBackResult callback");
                    mOnAccountInfoResultListener.onAccountInfoResult(result);
                }
            }
        });
    }

    /**
     * Sends the stored token and openid, plus regionCode only when it is non-empty. A failure
     * while reading the region code is swallowed, so the request is still sent without it.
     */
    class AccountInfoNewTokenRequest extends Thread implements HttpResponed {
        @Override
        public void run() {
            super.run();
            AccountLog.verbose(TAG, "AccountInfoNewTokenRequest run");
            HashMap<String, String> params = new HashMap<>();
            params.put("vivotoken", AccountBase.getInstance().getvivotoken());
            params.put("openid", AccountBase.getInstance().getOpenid());
            try {
                if (!TextUtils.isEmpty(AccountBase.getInstance().getAccountRegionCode())) {
                    params.put("regionCode", AccountBase.getInstance().getAccountRegionCode());
                }
            } catch (Exception e) {
            }

            HttpConnect connect = new HttpConnect(AccountBaseLib.getContext(), null, null);
            // The URL comes from an overridable getter, so subclasses can point this request
            // elsewhere.
            connect.connect(getAccountInfoNewTokenRequestUrl(), null, params, 4, 1, null, this);
        }

        @Override
        public void respond(HttpConnect conn, Object userData, int connStatus, String response) {
            // The connection is released before the result is processed.
            conn.disconnect();
            AccountLog.verbose(TAG, "AccountInfoNewTokenRequest respond connStatus:" + connStatus);
            if (connStatus == 300) {
                AccountLog.verbose(TAG, "AccountInfoNewTokenRequest respond success");
                try {
                    JSONObject json = new JSONObject(response);
                    String openIdBySever = json.optString("openid");
                    String openIdLocated = AccountBase.getInstance().getOpenid();
                    // The openid is reconciled only when both ids are non-empty and differ, and
                    // the server value is saved. This runs before stat is checked, so it happens
                    // even when the stat reports an error.
                    if (!TextUtils.isEmpty(openIdBySever) && !TextUtils
                            .isEmpty(openIdLocated) && !openIdLocated
                            .equals(openIdBySever)) {
                        //如果openIdBySever与openIdLocated不同，以openIdBySever为准
                        AccountBase.getInstance()
                                .updateAccountInfo("openid", openIdBySever);
                        AccountLog.error(TAG, "openid is changed by server, modify to new openid");
                    }
                    // optInt returns 0 when stat is missing, which ends in callBackStat(0, msg).
                    int stat = json.optInt("stat");
                    if (stat == 200) {
                        callBackSuccess(json);
                    } else if (stat == 441
                            || stat == 20002) {
                        callbackForVivoTokenInvalid(response);
                    } else {
                        callBackStat(stat, json.optString("msg"));
                    }
                } catch (Exception e) {
                    AccountLog.error(TAG, "", e);
                    callBackFailed();
                }

            } else if (connStatus == 202) {
                callBackFailed();
            } else {
                // Any connStatus other than 300 or 202 is reported as stat 1.
                callBackStat(1, "未知异常");
            }
        }

        @Override
        public void respond(HttpConnect conn, Object userData, int connStatus, Bitmap bitmap) {

        }
    }

    /**
     * Uses the older access-token endpoints when the account app lacks the new-token AIDL support.
     */
    class AccountInfoOldTokenRequest extends Thread implements HttpResponed {
        @Override
        public void run() {
            super.run();
            AccountLog.verbose(TAG, "AccountInfoOldTokenRequest run");
            HashMap<String, String> params = new HashMap<>();
            String accountInfoRequestUrl;
            // The plain URL is used only when validation is off and the app is not one specific
            // package. For example, validation off in any other package uses the plain URL without
            // regionCode. Validation on, or that package, uses the expires URL with regionCode
            // when one is available.
            if (!mShouldValidateToken && !"com.evmerel.cloud".equals(AccountBaseLib.getContext().getPackageName())) {
                accountInfoRequestUrl = getAccountInfoWithOldTokenUrl();
                AccountLog.verbose(TAG, "AccountInfoOldTokenRequest mShouldValidateToken false");
            } else {
                accountInfoRequestUrl = getAccountInfoWithOldTokenExpiresUrl();
                AccountLog.verbose(TAG, "AccountInfoOldTokenRequest mShouldValidateToken true");
                try {
                    if (!TextUtils.isEmpty(AccountBase.getInstance().getAccountRegionCode())) {
                        params.put("regionCode", AccountBase.getInstance().getAccountRegionCode());
                    }
                } catch (Exception e) {
                }
            }

            // The access token is added on both branches, after the URL choice.
            params.put("access_token",
                    AccountBase.getInstance().getToken());

            HttpConnect connect = new HttpConnect(AccountBaseLib.getContext(), null, null);
            connect.connect(accountInfoRequestUrl, null, params, 4, 1, null, this);
        }

        @Override
        public void respond(HttpConnect conn, Object userData, int connStatus, String response) {
            conn.disconnect();
            AccountLog.verbose(TAG, "AccountInfoOldTokenRequest respond connStatus:" + connStatus);
            // Handled the same way as the new-token response: openid reconciliation first, then
            // routing by stat.
            if (connStatus == 300) {
                AccountLog.verbose(TAG, "AccountInfoOldTokenRequest respond success");
                try {
                    JSONObject json = new JSONObject(response);
                    String openIdBySever = json.optString("openid");
                    String openIdLocated = AccountBase.getInstance().getOpenid();
                    if (!TextUtils.isEmpty(openIdBySever) && !TextUtils
                            .isEmpty(openIdLocated) && !openIdLocated
                            .equals(openIdBySever)) {
                        //如果openIdBySever与openIdLocated不同，以openIdBySever为准
                        AccountBase.getInstance()
                                .updateAccountInfo("openid", openIdBySever);
                        AccountLog.error(TAG, "openid is changed by server, modify to new openid");
                    }
                    int stat = json.optInt("stat");
                    if (stat == 200) {
                        callBackSuccess(json);
                    } else if (stat == 441
                            || stat == 20002) {
                        callbackForVivoTokenInvalid(response);
                    } else {
                        callBackStat(stat, json.optString("msg"));
                    }
                } catch (Exception e) {
                    AccountLog.error(TAG, "", e);
                    callBackFailed();
                }
            } else if (connStatus == 202) {
                callBackFailed();
            } else {
                callBackStat(1, "未知异常");
            }
        }

        @Override
        public void respond(HttpConnect conn, Object userData, int connStatus, Bitmap bitmap) {

        }
    }

    /**
     * Subclasses can override this to change the new-token endpoint.
     */
    protected String getAccountInfoNewTokenRequestUrl() {
        return RequestUrlConstants.ACCOUNT_GETTOKEN_URL;
    }

    /**
     * Used only when validation is off and the package check passes.
     */
    protected String getAccountInfoWithOldTokenUrl() {
        return RequestUrlConstants.ACCOUNT_GETTOKEN_URL_ORGINAL;
    }

    /**
     * The default old-token endpoint, used whenever token validation is requested.
     */
    protected String getAccountInfoWithOldTokenExpiresUrl() {
        return RequestUrlConstants.ACCOUNT_GETTOKEN_URL_ORGINAL_INVALED;
    }
}
