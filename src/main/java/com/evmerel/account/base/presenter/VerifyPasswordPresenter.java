/*
 * Checks a password with the server for an account identified by uuid and openid, and reports
 * either the server's JSON reply or a locally built error to an OnPasswordInfoVerifyListener on
 * the main thread. verifyPassword validates the input and starts a VerifyPasswordRequest thread.
 * That thread's respond callback routes to verifyResponse or verifyFailed, and every outcome that
 * builds its JSON ends in callBackResult. A stat 200 reply can update the stored auth and vivo
 * tokens and, when requested, remove the local account.
 */
package com.evmerel.account.base.presenter;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.evmerel.account.base.AccountBase;
import com.evmerel.account.base.HttpConnect;
import com.evmerel.account.base.HttpResponed;
import com.evmerel.account.base.OnPasswordInfoVerifyListener;
import com.evmerel.account.base.abspresenter.AbsVerifyPasswordPresenter;
import com.evmerel.account.base.constant.RequestUrlConstants;
import com.evmerel.account.base.utils.AccountBaseLib;
import com.evmerel.account.base.utils.MD5;
import com.evmerel.account.base.utils.MainThreadHandler;
import com.evmerel.account.base.utils.Utils;
import com.vivo.accountsdk.util.AccountLog;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

public class VerifyPasswordPresenter extends AbsVerifyPasswordPresenter {
    private static final String TAG = "VerifyPasswordPresenter";

    private AccountBase mAccountBase = AccountBase.getInstance();
    private OnPasswordInfoVerifyListener mVerifyListener;
    private VerifyPasswordRequest mRequest;
    /**
     * Read when the reply arrives rather than captured per request, so it reflects the most recent
     * verifyPassword call.
     */
    private boolean mIsRemoveAccount;

    @Override
    public void verifyPassword(String openid, String password, boolean isRemoveAccount, OnPasswordInfoVerifyListener listener) {
        AccountLog.info(TAG, "verifyPassword start");
        // The listener and flag are stored before any validation so that the early error callbacks
        // below reach this caller.
        this.mIsRemoveAccount = isRemoveAccount;
        this.mVerifyListener = listener;
        // 密码不能为空
        if (TextUtils.isEmpty(password)) {
            AccountLog.error(TAG, "verifyPassword, password is empty");
            verifyPwdError();
            return;
        }

        String uuid = mAccountBase.getUuid();
        //开发者传过来的openid,或者当前账户的openid
        if (TextUtils.isEmpty(openid)) {
            AccountLog.verbose(TAG, "openid is null then getOpenid");
            openid = mAccountBase.getOpenid();
        }

        // The request goes ahead when at least one of uuid or openid is non-empty. Only both empty
        // is rejected, and it is reported with the same stat 400 as a wrong password.
        if (TextUtils.isEmpty(uuid) && TextUtils.isEmpty(openid)) {
            AccountLog.error(TAG, "verify password input: no uuid error");
            verifyPwdError();
            return;
        }

        AccountLog.verbose(TAG, "start verify password input request");
        mRequest = new VerifyPasswordRequest(password, uuid, openid);
        mRequest.start();
        AccountLog.verbose(TAG, "verifyPassword end");
    }

    /**
     * Passes the raw server reply to the listener for any stat, even when parsing fails; only a
     * secretUUID mismatch replaces it with the stat 400 error.
     */
    private void verifyResponse(String result, boolean isRemoveAccount, String preSecretUUID) {
        AccountLog.verbose(TAG, "verify password input success");
        try {
            JSONObject json = new JSONObject(result);
            String secretUUID = json.optString("secretUUID");
            // The reply must echo the secretUUID sent with the request; for example, sending abc
            // and receiving xyz, or no value at all, is treated as a wrong password.
            if (!TextUtils.isEmpty(preSecretUUID) && !preSecretUUID.equals(secretUUID)) {
                verifyPwdError();
                return;
            }
            int stat = json.optInt("stat");
            if (stat == 200) {
                String authToken = json.optString("authtoken");
                if (!TextUtils.isEmpty(authToken)) {
                    // The same authtoken is stored as both auth token and vivo token, and only
                    // when the reply is stat 200 with a non-empty value.
                    mAccountBase.setAuthToken(authToken);
                    mAccountBase.setVivoToken(authToken);
                }
                if (isRemoveAccount) {
                    AccountLog.verbose(TAG, "remove local account");
                    mAccountBase.accountRemove();
                }
            }
        } catch (Exception e) {
            AccountLog.error(TAG, "", e);
        }
        callBackResult(result);
    }

    private void verifyPwdError() {
        AccountLog.verbose(TAG, "verify password input error");
        JSONObject json = new JSONObject();
        try {
            json.put("stat", 400);
            json.put("msg", "密码错误，请重新输入");
            callBackResult(json.toString());
        } catch (Exception e) {
            AccountLog.error(TAG, "", e);
        }
    }

    private void verifyFailed() {
        AccountLog.verbose(TAG, "verify password input failed");
        JSONObject json = new JSONObject();
        try {
            json.put("stat", 13);
            json.put("msg", "网络连接错误");
            callBackResult(json.toString());
        } catch (Exception e) {
            AccountLog.error(TAG, "", e);
        }
    }

    private void callBackResult(final String verifyInfo) {
        MainThreadHandler.getInstance().post(new Runnable() {
            public void run() {
                if (mVerifyListener != null) {
                    AccountLog.verbose(TAG, "callback verify password input result");
                    mVerifyListener.onPasswordInfoVerifyResult(verifyInfo);
                }
            }
        });
    }

    @Override
    public void unregisterListener() {
        AccountLog.verbose(TAG, "unregister verify password input listener");
        mVerifyListener = null;
        // This only drops the reference: a thread already running still finishes, and its result
        // is discarded by the null check in callBackResult.
        mRequest = null;
    }

    /**
     * 获取校验密码接口
     */
    protected String getVerifyPwdUrl() {
        // Being protected, a subclass can override the endpoint; run calls this method on the
        // request thread.
        return RequestUrlConstants.ACCOUNT_VARIFYASSWORD_URL;
    }

    class VerifyPasswordRequest extends Thread implements HttpResponed {
        private String mPassword;
        private String mUUid;
        private String mOpenid;
        private String mSecretUUID;

        public VerifyPasswordRequest(String password, String uuid, String openid) {
            this.mPassword = password;
            this.mUUid = uuid;
            this.mOpenid = openid;
        }

        @Override
        public void run() {
            HashMap<String, String> parameters = new HashMap<String, String>();
            parameters.put("uuid", mUUid);
            parameters.put("e", "1");
            // The password goes out as the MD5.encode32 result, together with e set to 1.
            parameters.put("pwd", MD5.encode32(mPassword));
            parameters.put("openid", mOpenid);
            // Each request gets a fresh 32-character hex token, the 36-character string of a
            // random UUID minus its four hyphens; respond passes it on so the reply can be matched
            // to this request.
            mSecretUUID = UUID.randomUUID().toString().replace("-", "");
            parameters.put("secretUUID", mSecretUUID);
            HttpConnect con = new HttpConnect(AccountBaseLib.getContext(), null, null);
            con.connect(getVerifyPwdUrl(), null, parameters, 4,
                    1, null, this);
        }

        @Override
        public void respond(HttpConnect connect, Object obj, int connStatus, String result) {
            connect.disconnect();
            // Status 300 with a non-empty body is the only path to verifyResponse; an empty body,
            // 202 or any other status gives stat 13.
            if (connStatus == 300) {
                if (Utils.isNotEmpty(result)) {
                    //保存必要数据
                    verifyResponse(result, mIsRemoveAccount, mSecretUUID);
                } else {
                    //服务器返回数据为空
                    verifyFailed();
                }
            } else if (connStatus == 202) {
                verifyFailed();
            } else {
                verifyFailed();
            }
        }

        @Override
        public void respond(HttpConnect connect, Object obj, int connStatus, Bitmap result) {
        }

    }
}
