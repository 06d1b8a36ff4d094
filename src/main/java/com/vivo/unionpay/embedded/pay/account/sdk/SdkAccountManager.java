/*
 * Holds the account state for a single client: one app id, its own package name, one pending
 * LoginCallback and an AccountInfo with the client open id and open token. init wires up the
 * account manager once and requests a token if the account is already logged in; login stores the
 * callback and either requests a token or opens the login page. Token results come through
 * OverseaTokenUpdater: success replaces the AccountInfo and consumes the callback, failure code 2
 * reports an upgrade without consuming it, and other failures report error 102 and drop it. The
 * account listener treats a non-null AccountInfo as the cached login state and, on a change,
 * clears it or requests a new token, then re-registers itself.
 */
package com.vivo.unionpay.embedded.pay.account.sdk;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evmerel.account.base.BBKAccountManager;
import com.evmerel.account.base.OnBBKAccountsUpdateListener;
import com.vivo.unionpay.util.Logger;
import com.vivo.unionpay.embedded.pay.account.callback.LoginCallback;
import com.vivo.unionpay.embedded.pay.account.callback.TokenCallback;
import com.vivo.unionpay.embedded.pay.account.info.AccountInfo;

public class SdkAccountManager {
    private static SdkAccountManager instance;
    private Activity activity;
    private AccountInfo accountInfo;
    private BBKAccountManager accountManager;
    private String appId;
    private LoginCallback loginCallback;
    private String packageName;
    private OverseaTokenUpdater tokenUpdater;
    private Context appContext;
    private OnBBKAccountsUpdateListener accountUpdateListener = new OnBBKAccountsUpdateListener() {
        @Override
        public void onAccountsUpdated(Account[] accounts) {
            Logger.debug("SdkAccountManager", "onAccountsUpdated");
            boolean isBbkLogin = SdkAccountManager.this.accountManager.isLogin();
            // No change against the cached state: nothing happens and the listener stays
            // registered as it was.
            if (SdkAccountManager.this.hasAccountInfo() == isBbkLogin) {
                return;
            }
            Logger.debug("SdkAccountManager", "account state changed | isLogin = " + isBbkLogin);
            if (!isBbkLogin) {
                // Only the stored info is cleared on logout; a pending callback is kept.
                SdkAccountManager.this.accountInfo = null;
            } else {
                SdkAccountManager.this.refreshAccount();
            }
            // The listener removes and re-adds itself with the same false flag that init uses,
            // each time it acts on a change.
            SdkAccountManager.this.accountManager.unRegistBBKAccountsUpdateListener(this);
            SdkAccountManager.this.accountManager.registBBKAccountsUpdateListener(this, false);
        }
    };

    public static synchronized SdkAccountManager getInstance() {
        SdkAccountManager sdkAccountManager;
        synchronized (SdkAccountManager.class) {
            if (instance == null) {
                instance = new SdkAccountManager();
            }
            sdkAccountManager = instance;
        }
        return sdkAccountManager;
    }

    private SdkAccountManager() {
    }

    public void init(Context context, String appId) {
        // Repeated calls are ignored once the manager is set; a null context or empty app id
        // leaves everything unset, so a later call can still initialize.
        if (this.accountManager != null) {
            return;
        }
        if (context != null && !TextUtils.isEmpty(appId)) {
            this.appContext = context.getApplicationContext();
            this.accountManager = BBKAccountManager.getInstance();
            this.accountManager.init(this.appContext);
            this.accountManager.registBBKAccountsUpdateListener(this.accountUpdateListener, false);
            BBKAccountManager.setSecuritySDKEnable(false);
            this.appId = appId;
            this.packageName = context.getPackageName();
            // The token updater and app id are set before initAccount because refreshAccount needs
            // both.
            this.tokenUpdater = new OverseaTokenUpdater();
            initAccount();
        }
    }

    private void initAccount() {
        Logger.info("SdkAccountManager", "initAccount");
        if (this.accountManager.isLogin()) {
            refreshAccount();
        } else {
            this.accountInfo = null;
        }
    }

    public void login(Activity activity, LoginCallback callback) {
        this.loginCallback = callback;
        this.activity = activity;
        // When already logged in, the old info stays until a token success replaces it.
        if (this.accountManager.isLogin()) {
            refreshAccount();
        } else {
            this.accountInfo = null;
            launchLogin(this.activity);
        }
    }

    public void launchLogin(Activity activity) {
        // Nothing happens without a pending callback, for example after clearCallback; the
        // from-detail argument uses this app's own package name.
        if (this.loginCallback != null) {
            this.accountManager.accountLoginForExternalApp(this.packageName, "VivoUnionSdk_Game_" + this.packageName, "2", activity);
            this.loginCallback.onLoginStarted();
        }
    }

    public void clearCallback() {
        this.loginCallback = null;
    }

    public String getOpenId() {
        AccountInfo accountInfo = this.accountInfo;
        // Empty string with no stored info; otherwise the last stored open id.
        return accountInfo != null ? accountInfo.getCpOpenId() : "";
    }

    public String getOpenToken() {
        AccountInfo accountInfo = this.accountInfo;
        return accountInfo != null ? accountInfo.getCpOpenToken() : "";
    }

    /**
     * Replaces the info outright and, unlike the token success path, also records the manager's
     * user name.
     */
    public void saveAccountInfo(String openId, String token) {
        this.accountInfo = new AccountInfo();
        this.accountInfo.setCpOpenId(openId);
        this.accountInfo.setCpOpenToken(token);
        this.accountInfo.setUserName(this.accountManager.getUserName());
    }

    public boolean hasAccountInfo() {
        return this.accountInfo != null;
    }

    public boolean isBBKLoggedIn() {
        return this.accountManager.isLogin();
    }

    public String getUserName() {
        return this.accountManager.getUserName();
    }

    public void refreshAccount() {
        this.tokenUpdater.requestOpenToken(this.accountManager, this.appId, new TokenCallback() {
            @Override
            public void onSuccess(String openId, String openToken) {
                // A fresh object on each success, so a user name stored by saveAccountInfo is
                // lost.
                SdkAccountManager.this.accountInfo = new AccountInfo();
                SdkAccountManager.this.accountInfo.setCpOpenId(openId);
                SdkAccountManager.this.accountInfo.setCpOpenToken(openToken);
                if (SdkAccountManager.this.loginCallback != null) {
                    SdkAccountManager.this.loginCallback.onLoginSuccess(openId, openToken);
                    SdkAccountManager.this.loginCallback = null;
                }
            }

            @Override
            public void onFailure(int failCode, String msg) {
                Logger.debug("SdkAccountManager", "code = " + failCode + ", msg = " + msg);
                if (SdkAccountManager.this.loginCallback != null) {
                    // code 2: token invalid, the callback stays registered for a retry
                    if (failCode == 2) {
                        // Always passes false here; no account app version is checked.
                        SdkAccountManager.this.loginCallback.onUpgradeRequired(false);
                    } else {
                        // Error 102 also covers failure code 3 from the updater, including replies
                        // that are not valid JSON.
                        SdkAccountManager.this.loginCallback.onLoginError(102);
                        SdkAccountManager.this.loginCallback = null;
                    }
                }
            }
        });
    }
}
