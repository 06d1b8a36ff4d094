/*
 * Keeps one shared instance that fetches account details for callers and hands the results to
 * every registered listener as a JSON string on the main thread. A caller starts with
 * getAccountInfoForExternalApp or getAccountInfoRemote, which store the dialog, activity and mode
 * settings and ask AIDLManager to bind. The manager later calls onAccountInfoResult on this
 * instance, since the constructor registered it as a listener. That call starts a request thread
 * whose HTTP response goes through doResponse and ends in a success, token-invalid or failure
 * callback. mShowDialog, mActivity and mForOutsideApp are shared by all requests in flight, so the
 * latest call's settings apply to every response handled after it.
 */
package com.evmerel.account.base.manager;

import android.app.Activity;
import android.graphics.Bitmap;

import com.evmerel.account.base.AIDLManager;
import com.evmerel.account.base.AccountBase;
import com.evmerel.account.base.BBKAccountManager;
import com.evmerel.account.base.HttpConnect;
import com.evmerel.account.base.HttpResponed;
import com.evmerel.account.base.OnAccountInfoRemouteResultListener;
import com.evmerel.account.base.constant.RequestUrlConstants;
import com.evmerel.account.base.listener.AidlListener;
import com.evmerel.account.base.utils.AccountBaseLib;
import com.evmerel.account.base.utils.MainThreadHandler;
import com.evmerel.account.base.utils.Utils;
import com.vivo.accountsdk.util.AccountLog;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * 获取双token的管理
 */
public class GetAccountInfoAidlManager implements AidlListener {
    protected static final String TAG = "GetAccountInfoAidlManager";

    /**
     * Created lazily by getInstance and then reused, so the settings fields below persist between
     * requests.
     */
    protected static GetAccountInfoAidlManager mInstance;

    protected Activity mActivity;
    /**
     * Read in two places: when a request thread runs, to decide whether to send externalapp=1, and
     * when a response arrives, to choose which keys the success JSON carries. A call that changes
     * the mode between those two points gives a mixed result.
     */
    protected boolean mForOutsideApp = true; //接口标志
    /**
     * Only consulted on the token-invalid path, where true lets a password-verification prompt
     * open over mActivity.
     */
    protected boolean mShowDialog = false;
    protected String mAppid;

    // 账户信息结果的注册监听
    protected CopyOnWriteArrayList<OnAccountInfoRemouteResultListener> mOnAccountInfoRemouteResultListeners = new CopyOnWriteArrayList<>();

    /**
     * Registering here means disconnects and account-info results from AIDLManager reach this
     * object; the singleton makes this happen once.
     */
    protected GetAccountInfoAidlManager() {
        AIDLManager.getInstance().addListener(this);
    }

    /**
     * Double-checked creation: the unsynchronized null test skips the lock once the instance
     * exists.
     */
    public static GetAccountInfoAidlManager getInstance() {
        if (mInstance == null) {
            synchronized (GetAccountInfoAidlManager.class) {
                if (mInstance == null) {
                    mInstance = new GetAccountInfoAidlManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 供外部app使用，对外传openid，opentoken
     * 数据需要通过json包装
     * @param showDialog
     * @param activity
     */
    public void getAccountInfoForExternalApp(boolean showDialog, Activity activity) {
        // When the account is not logged in, this returns without calling any listener, so callers
        // see no result at all.
        AccountLog.info(TAG, "##### getAccountInfoForExternalApp #####");
        if (!AccountBase.getInstance().isLogin()) {
            AccountLog.error(TAG, "#####getAccountInfoForExternalApp, account not login return #####");
            return;
        }

        AccountLog.verbose(TAG, "##### getAccountInfoForExternalApp, account is login #####");
        // The dialog and activity are stored before the support check, so they are overwritten
        // even when the call ends with the -4 failure.
        this.mShowDialog = showDialog;
        mActivity = activity;

        //判断是否支持，隔离用户token
        if (!Utils.isAccountAppSupportAIDL()) {
            // Listeners get {"stat":-4,"msg":...} and no service binding is attempted.
            callBackFailed(-4, "帐户版本不支持");
            return;
        }
        // External mode means the success result will carry opentoken instead of the internal
        // fields.
        this.mForOutsideApp = true;
        // The result does not come back from this call; it comes later through onAccountInfoResult
        // once the service responds.
        AIDLManager.getInstance().bindServiceForAccountInfo();
        return;
    }

    /**
     * 供外部app使用，对外传openid，opentoken
     * 数据需要通过json包装
     * @param showDialog
     * @param activity
     */
    public void getAccountInfoForExternalApp(boolean showDialog, String appid,
            Activity activity) {
        // The app id is stored first, then the two-argument overload runs with the same login and
        // support checks.
        mAppid = appid;
        getAccountInfoForExternalApp(showDialog, activity);
    }

    /**
     * 供内部用户使用，对外传openid,username,vivoToken,phonenum,email,sk
     * 返回参数为map的json形式
     * @param showDialog
     * @param activity
     */
    public void getAccountInfoRemote(boolean showDialog, Activity activity) {
        // Unlike the external variant, this skips both the login check and the AIDL support check
        // and clears mForOutsideApp. Success then carries vivotoken, phonenum, email and sk.
        AccountLog.info(TAG,"##### getAccountInfoRemote #####");
        this.mShowDialog = showDialog;
        mActivity = activity;

        this.mForOutsideApp = false;
        AIDLManager.getInstance().bindServiceForAccountInfo();
        return;
    }

    public void registeonAccountInfoRemouteResultListeners(
            OnAccountInfoRemouteResultListener remouteResultListener) {
        AccountLog.info(TAG, "##### registeonAccountInfoRemouteResultListeners #####");
        // Null listeners and listeners already in the list are ignored, so one listener is never
        // called twice per result.
        if (remouteResultListener != null && !mOnAccountInfoRemouteResultListeners
                .contains(remouteResultListener)) {
            mOnAccountInfoRemouteResultListeners.add(remouteResultListener);
        }
    }

    public void unRegistonAccountInfoRemouteResultListeners(
            OnAccountInfoRemouteResultListener remouteResultListener) {
        AccountLog.info(TAG,
                "##### unRegistonAccountInfoRemouteResultListeners #####");
        if (remouteResultListener != null) {
            mOnAccountInfoRemouteResultListeners.remove(remouteResultListener);
        }
        // Runs even when the argument is null, letting AIDLManager decide whether to unbind now
        // that the listener count may have dropped.
        AIDLManager.getInstance().tryUnBindServiceWhenNeed();
    }

    /**
     * Wraps the code and message as {"stat":stat,"msg":failed}. If building the JSON throws, the
     * error is only logged and no listener is told.
     */
    private void callBackFailed(int stat, String failed) {
        AccountLog.verbose(TAG,
                "##### getAccountInfoRemoteFailed " + " state: " + stat
                        + ",failed: " + failed + " #####");
        try {
            JSONObject jsonResult = new JSONObject();
            jsonResult.put("stat", stat);
            jsonResult.put("msg", failed);
            callBack(jsonResult.toString());
        } catch (Exception e) {
            AccountLog.error(TAG, "", e);
        }
    }

    /**
     * Every listener in the list when the posted runnable runs gets the same string, whichever
     * caller started the request.
     */
    protected void callBack(final String result) {
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (OnAccountInfoRemouteResultListener listener : mOnAccountInfoRemouteResultListeners) {
                    listener.onAccountInfoResult(result);
                }
            }
        });
    }

    /**
     * Missing keys read as "" through optString. The openid passed in is replaced only when the
     * response has an "openid" key, even an empty one. For example, {"stat":200,"opentoken":"t"}
     * in external mode gives username, the passed openid and opentoken "t". In internal mode the
     * token sent in the request is returned under "vivotoken".
     */
    protected void callBackSuccess(JSONObject jsonObject, String openid,
            String username, String token) {
        AccountLog.verbose(TAG, "##### callBackSuccess #####");
        HashMap<String, String> callbackMap = new HashMap<>();
        String email = jsonObject.optString("email");
        String phonenum = jsonObject.optString("phonenum");
        if (jsonObject.has("openid")) {
            openid = jsonObject.optString("openid");
        }
        String sk = jsonObject.optString("sk");
        String opentoken = jsonObject.optString("opentoken");
        callbackMap.put("username", username);
        callbackMap.put("openid", openid);
        if (mForOutsideApp) {
            callbackMap.put("opentoken", opentoken);
        } else {
            callbackMap.put("vivotoken", token);
            callbackMap.put("phonenum", phonenum);
            callbackMap.put("email", email);
            callbackMap.put("sk", sk);
        }
        callBack(Utils.jsonEnclose(callbackMap).toString());
    }

    /**
     * The prompt opens only when a dialog was requested and the activity is still alive. The raw
     * server body still goes to listeners either way.
     */
    private void callbackForVivoTokenInvalid(String result) {
        AccountLog.verbose(TAG, "##### callbackForVivoTokenInvalid #####");
        if (mShowDialog && mActivity != null &&
                !mActivity.isFinishing()) {
            BBKAccountManager.getInstance(AccountBaseLib.getContext())
                    .verifyPasswordInfo(1,
                            AccountBaseLib.getContext().getPackageName(), mActivity, null);
        }
        callBack(result);
    }

    /**
     * connStatus 300 means a body to parse. Its stat 200 is success, 441 or 20002 is
     * token-invalid, and anything else is a failure carrying the server's msg. A missing stat
     * reads as 0 and becomes a failure with stat 0, and a body that fails to parse becomes stat
     * 13. For example, 300 with {"stat":441} passes the body through unchanged. connStatus 202
     * gives stat 13, and every other status gives stat 1.
     */
    protected void doResponse(int connStatus, String jsonResponse, String openID, String username, String token) {
        AccountLog.verbose(TAG, "##### AccountInfoRemoteRequest respond connStatus:" + connStatus + " #####");
        if (connStatus == 300) {
            AccountLog.verbose(TAG, "##### AccountInfoRemoteRequest respond success #####");
            try {
                JSONObject json = new JSONObject(jsonResponse);
                int stat = json.optInt("stat");
                if (stat == 200) {
                    callBackSuccess(json, openID, username, token);
                } else if (stat == 441
                        || stat == 20002) {
                    //vivotoken与opentoken都过期处理
                    callbackForVivoTokenInvalid(jsonResponse);
                } else {
                    callBackFailed(stat, json.optString("msg"));
                }

            } catch (Exception e) {
                AccountLog.error(TAG, "", e);
                callBackFailed(13, "网络连接错误");
            }

        } else if (connStatus == 202) {
            callBackFailed(13, "网络连接错误");
        } else {
            callBackFailed(1, "未知异常");
        }
    }

    @Override
    public void onServiceDisConnected() {
        AccountLog.verbose(TAG, "##### onServiceDisConnected #####");
        // Listeners get {"stat":-2,"msg":"service_disconnected"}.
        callBackFailed(-2, "service_disconnected");
    }

    @Override
    public void onAccountsChange(int action, String openid, String token) {
        //do nothing
    }

    @Override
    public void onAccountVerifyResult(int resultNum, String msg, String username) {
        //do nothing
    }

    /**
     * The work is posted to the main thread, which only starts a worker thread. isAuthtoken true
     * sends the token as access_token to the ORGINAL URL; false sends it with the openid to
     * ACCOUNT_GETTOKEN_URL.
     */
    @Override
    public void onAccountInfoResult(final String username, final String openid, final String token, final boolean isAuthtoken) {
        AccountLog.verbose(TAG, "##### onAccountInfoResult #####");
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (isAuthtoken) {
                    new AccountInfoRemoteOldTokenRequest(openid, token, username).start();
                } else {
                    new AccountInfoRemoteNewTokenRequest(openid, token, username).start();
                }
            }
        });
    }

    /**
     * Holds the openid, token and name given by the service at construction. Only mForOutsideApp
     * is read from shared state, and it is read when run executes.
     */
    class AccountInfoRemoteNewTokenRequest extends Thread implements HttpResponed {
        String mOpenId;
        String mVivoToken;
        String mName;

        AccountInfoRemoteNewTokenRequest(String openId, String vivoToken, String username) {
            this.mOpenId = openId;
            this.mVivoToken = vivoToken;
            this.mName = username;
        }

        @Override
        public void run() {
            super.run();
            AccountLog.verbose(TAG, "##### AccountInfoRemoteNewTokenRequest run #####");
            HashMap<String, String> params = new HashMap<>();

            params.put("vivotoken", mVivoToken);
            params.put("openid", mOpenId);
            // The shared mode is read here at run time, not when the request object was built.
            if (mForOutsideApp) {
                //根据这个参数 后台针对externalApp来返回opentoken
                params.put("externalapp", "1");
            }

            HttpConnect connect = new HttpConnect(AccountBaseLib.getContext(), null, null);
            // This object is the response handler, so the HttpConnect result comes back through
            // respond below.
            connect.connect(RequestUrlConstants.ACCOUNT_GETTOKEN_URL, null, params, 4, 1, null, this);
        }

        @Override
        public void respond(HttpConnect conn, Object userData, int connStatus, String response) {
            // The connection is released before the result is processed.
            conn.disconnect();
            doResponse(connStatus, response, mOpenId, mName, mVivoToken);
        }

        @Override
        public void respond(HttpConnect conn, Object userData, int connStatus, Bitmap bitmap) {

        }
    }

    /**
     * Sends only the access token. The openid reported on success is the one from the service
     * unless the response has its own openid key.
     */
    class AccountInfoRemoteOldTokenRequest extends Thread implements HttpResponed {
        String mOpenId;
        String mAuthToken;
        String mName;

        AccountInfoRemoteOldTokenRequest(String openId, String authToken, String username) {
            this.mAuthToken = authToken;
            this.mOpenId = openId;
            this.mName = username;
        }

        @Override
        public void run() {
            super.run();
            AccountLog.verbose(TAG, "##### AccountInfoRemoteOldTokenRequest run #####");
            HashMap<String, String> params = new HashMap<>();
            // No openid parameter is sent on this path, unlike the new-token request.
            params.put("access_token", mAuthToken);
            if (mForOutsideApp) {
                //根据这个参数 后台针对externalApp来返回opentoken
                params.put("externalapp", "1");
            }

            HttpConnect connect = new HttpConnect(AccountBaseLib.getContext(), null, null);
            connect.connect(RequestUrlConstants.ACCOUNT_GETTOKEN_URL_ORGINAL, null, params, 4, 1, null, this);
        }

        @Override
        public void respond(HttpConnect conn, Object userData, int connStatus, String response) {
            conn.disconnect();
            // The access token is passed as the token, so in internal mode it is reported under
            // the "vivotoken" key.
            doResponse(connStatus, response, mOpenId, mName, mAuthToken);
        }

        @Override
        public void respond(HttpConnect conn, Object userData, int connStatus, Bitmap bitmap) {

        }
    }

    /**
     * Counts the currently registered result listeners.
     */
    @Override
    public int getListenerSize() {
        return mOnAccountInfoRemouteResultListeners.size();
    }
}
