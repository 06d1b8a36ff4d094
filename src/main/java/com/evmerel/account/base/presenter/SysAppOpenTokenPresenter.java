/*
 * Fetches an open token for the logged-in account with a background HTTP request and hands a JSON
 * string to an OnOpentokenResultListener on the main thread. getOpenToken stores the dialog flag,
 * activity, listener and openid in fields, then starts one of two request threads. Their respond
 * callbacks feed respondOutside, which sorts the reply into success, invalid vivotoken or failure,
 * and each of these ends in callBackResult. The fields are shared between calls and threads, so a
 * second getOpenToken before the first reply arrives replaces the listener and openid that the
 * first reply will use.
 */
package com.evmerel.account.base.presenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.evmerel.account.base.AccountBase;
import com.evmerel.account.base.BBKAccountManager;
import com.evmerel.account.base.HttpConnect;
import com.evmerel.account.base.HttpResponed;
import com.evmerel.account.base.OnOpentokenResultListener;
import com.evmerel.account.base.abspresenter.AbsSysAppOpenTokenPresenter;
import com.evmerel.account.base.constant.RequestUrlConstants;
import com.evmerel.account.base.utils.AccountBaseLib;
import com.evmerel.account.base.utils.MainThreadHandler;
import com.evmerel.account.base.utils.Utils;
import com.vivo.accountsdk.util.AccountLog;

import java.util.HashMap;

import org.json.JSONObject;

public class SysAppOpenTokenPresenter extends AbsSysAppOpenTokenPresenter {
    private static final String TAG = "OpenTokenPresenter";

    private boolean mShowDialog;
    private Activity mActivity;
    private OnOpentokenResultListener mListener;
    /**
     * Read by SysAppOpenTokenRequestNew when its thread runs, and replaced by respondOutside when
     * a successful reply carries a non-empty openid.
     */
    private String mOpenid;

    @Override
    public void getOpenToken(boolean showDialog, Activity activity, String packageName, OnOpentokenResultListener listener) {
        // When no account is logged in, the method returns before storing anything, so the
        // listener is never called for this request.
        boolean bLogin = AccountBase.getInstance().isLogin();
        if (!bLogin) {
            AccountLog.error(TAG, "SysAppOpenTokenPresenter, account not login return");
            return;
        }
        AccountLog.verbose(TAG, "SysAppOpenTokenPresenter, account is login");
        mShowDialog = showDialog;
        mActivity = activity;
        mListener = listener;
        mOpenid = AccountBase.getInstance().getOpenid();
        String vivotoken = AccountBase.getInstance().getvivotoken();
        // The new request is chosen only when the account app supports AIDL and both openid and
        // vivotoken are non-empty; if either is empty, the old request is sent with getToken()
        // instead.
        if (Utils.isAccountAppSupportAIDL() && !TextUtils.isEmpty(mOpenid) && !TextUtils.isEmpty(vivotoken)) {
            //新版流程，openid和vivotoken都存在
            new SysAppOpenTokenRequestNew(vivotoken).start();
        } else {
            //旧版主App流程
            new SysAppOpenTokenRequestOld(AccountBase.getInstance().getToken()).start();
        }
    }

    @Override
    public void unregisterListener() {
        AccountLog.verbose(TAG, "unregisterListener");
        // Results already posted to the main thread are dropped too, because callBackResult checks
        // mListener when the runnable runs, not when it is posted.
        mListener = null;
    }

    /**
     * Only connStatus 300 leads to parsing rspString. A 202 becomes stat 13 through the
     * no-argument failure, and any other status becomes stat 1. A body that is not valid JSON also
     * ends in stat 13 through the catch.
     */
    private void respondOutside(HttpConnect con, Object obj, int connStatus, String rspString) {
        if (connStatus == 300) {
            try {
                JSONObject rootJson = new JSONObject(rspString);
                int stat = rootJson.optInt("stat");
                if (stat == 200) {
                    //重新获取openid
                    String openid = rootJson.optString("openid");
                    // A success reply without an openid keeps the openid stored by getOpenToken;
                    // for example {"stat":200,"opentoken":"t"} returns the previous openid with
                    // token t and an empty username.
                    if (!TextUtils.isEmpty(openid)) {
                        mOpenid = openid;
                    }
                    callbackForSuccess(rootJson, mOpenid);
                } else if (441 == stat
                        || 20002 == stat) { // vivotoken invalid
                    // In this case the raw server response, not a rebuilt object, goes to the
                    // listener.
                    callbackForVivoTokenInvalid(rspString);
                } else {
                    String msg = rootJson.optString("msg");
                    callbackForOpenTokenFailed(stat, msg);
                }
            } catch (Exception ignored) {
                callbackForOpenTokenFailed();
            }
        } else if (connStatus == 202) {
            callbackForOpenTokenFailed();
        } else {
            callbackForOpenTokenFailed(1, "未知异常");
        }
    }

    private void callbackForSuccess(JSONObject rootJson, String newOpenid) {
        AccountLog.verbose(TAG, "callbackForSuccess ");
        // optString yields an empty string for any key absent from the reply, so all three entries
        // are always present.
        HashMap accountData = new HashMap<>();
        accountData.put("username", rootJson.optString("name"));
        accountData.put("openid", newOpenid);
        accountData.put("opentoken", rootJson.optString("opentoken"));
        String rspStr = Utils.jsonEnclose(accountData).toString();
        callBackResult(rspStr);
    }

    private void callbackForVivoTokenInvalid(String response) {
        AccountLog.verbose(TAG, "callbackForVivoTokenInvalid");
        // The password check is started only when the caller asked for a dialog and the activity
        // is still alive; the result callback below runs either way.
        if (mShowDialog && mActivity != null && !mActivity.isFinishing()) {
            BBKAccountManager.getInstance(AccountBaseLib.getContext())
                    .verifyPasswordInfo(1, AccountBaseLib.getContext().getPackageName(), mActivity, null);
        }
        callBackResult(response);
    }

    private void callbackForOpenTokenFailed() {
        callbackForOpenTokenFailed(13, "网络连接错误");
    }

    private void callbackForOpenTokenFailed(int stat, String errorMsg) {
        AccountLog.verbose(TAG, "getOpentokenFailed failed: " + errorMsg);
        try {
            JSONObject object = new JSONObject();
            object.put("stat", stat);
            object.put("msg", errorMsg);
            // If building the JSON throws, the error is only logged and the listener gets no
            // callback.
            errorMsg = object.toString();
            callBackResult(errorMsg);
        } catch (Exception e) {
            AccountLog.error(TAG, "", e);
        }
    }

    private void callBackResult(final String tokenInfo) {
        MainThreadHandler.getInstance().post(new Runnable() {
            public void run() {
                if (mListener != null) {
                    AccountLog.verbose(TAG, "callBackResult callback");
                    mListener.onOpentokenResult(tokenInfo);
                }
            }
        });
    }

    /**
     * Used when the new flow is unavailable. It sends the account token as access_token to the
     * original token URL on its own thread, with this object acting as the HttpResponed that
     * receives the reply.
     */
    class SysAppOpenTokenRequestOld extends Thread implements HttpResponed {
        String mAuthToken;

        public SysAppOpenTokenRequestOld(String authToken) {
            mAuthToken = authToken;
        }

        @Override
        public void run() {
            super.run();
            AccountLog.verbose(TAG, "SysAppOpenTokenRequestOld run");
            HashMap<String, String> parameters = new HashMap<String, String>();
            //标志当前请求为系统App请求获取匿名的Token
            parameters.put("externalapp", "1");
            parameters.put("access_token", mAuthToken);

            HttpConnect con = new HttpConnect(AccountBaseLib.getContext(), null, null);
            con.connect(RequestUrlConstants.ACCOUNT_GETTOKEN_URL_ORGINAL, null, parameters,
                    4, 1, null, this);
        }

        @Override
        public void respond(HttpConnect con, Object obj, int connStatus, String rspString) {
            // The connection is closed before the reply is handled; both request classes then
            // share respondOutside, so they handle replies identically.
            con.disconnect();
            AccountLog.verbose(TAG, "GetOpentokenINFORespond connStatus: " + connStatus);
            respondOutside(con, obj, connStatus, rspString);
        }

        @Override
        public void respond(HttpConnect con, Object obj, int connStatus, Bitmap bitmapData) {
        }
    }

    /**
     * Sends openid and vivotoken instead of an access token; mOpenid is read from the presenter
     * when run executes, not captured at construction.
     */
    class SysAppOpenTokenRequestNew extends Thread implements HttpResponed {
        String mVivotoken;

        public SysAppOpenTokenRequestNew(String vivotoken) {
            mVivotoken = vivotoken;
        }

        @Override
        public void run() {
            super.run();
            AccountLog.verbose(TAG, "SysAppOpenTokenRequestNew run");
            HashMap<String, String> parameters = new HashMap<String, String>();
            //标志当前请求为系统App请求获取匿名的Token
            parameters.put("externalapp", "1");
            parameters.put("openid", mOpenid);
            parameters.put("vivotoken", mVivotoken);

            HttpConnect con = new HttpConnect(AccountBaseLib.getContext(), null, null);
            con.connect(RequestUrlConstants.ACCOUNT_GETTOKEN_URL, null, parameters,
                    4, 1, null, this);
        }

        @Override
        public void respond(HttpConnect con, Object obj, int connStatus, String rspString) {
            con.disconnect();
            AccountLog.verbose(TAG, "GetOpentokenINFORespond connStatus: " + connStatus);
            respondOutside(con, obj, connStatus, rspString);
        }

        @Override
        public void respond(HttpConnect con, Object obj, int connStatus, Bitmap bitmapData) {
        }
    }

}
