/*
 * Tracks the device account's login for several client packages at once, keeping per package a
 * stored app id, a pending LoginCallback and an AccountInfo with that package's open id and open
 * token. login stores the app id and callback, then either requests an open token at once when an
 * account is already loaded or opens the account login page. When the registered listener later
 * sees the state change to logged in, it reloads the account, refreshes every stored entry and
 * requests tokens for all pending packages. Token results come back through ApkTokenUpdater:
 * success fills the package's entry and consumes its callback, failure code 2 reports an upgrade
 * check and keeps the callback, and any other failure reports error 4 and drops it. init must run
 * before any other instance method, since it creates the maps, the token updater and the manager
 * reference.
 */
package com.vivo.unionpay.embedded.pay.account.apk;

import android.accounts.Account;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.evmerel.account.base.BBKAccountManager;
import com.evmerel.account.base.OnBBKAccountsUpdateListener;
import com.vivo.unionpay.util.DeviceInfo;
import com.vivo.unionpay.util.Logger;
import com.vivo.unionpay.embedded.pay.account.callback.LoginCallback;
import com.vivo.unionpay.embedded.pay.account.callback.TokenCallback;
import com.vivo.unionpay.embedded.pay.account.info.AccountInfo;

import java.util.HashMap;
import java.util.Map;

public class ApkAccountManager {
    private static final String ACCOUNT_PKG_NAME = "com.evmerel.account";
    private static final String FROM_DETAIL_PREFIX = "VivoUnionApk_Game_";
    private static final String LOGIN_PAGE = "2";
    private static final String TAG = "ApkAccountManager";
    private static ApkAccountManager sManagerInstance;
    private BBKAccountManager mAccountManager;
    private Context mAppContext;
    /**
     * Keyed by client package name; an entry is removed once that package's login succeeds or
     * fails for good, or on onLoginCancel.
     */
    private Map<String, LoginCallback> mCallbacks;
    /**
     * Keyed by client package name; an entry appears only after that package's first successful
     * token request and is never removed here.
     */
    private Map<String, AccountInfo> mCpAccounts;
    private Map<String, String> mCpAppId;
    private ApkTokenUpdater mTokenUpdater;
    /**
     * Snapshot of the logged-in account, null while logged out; isVivoLogin uses it as the cached
     * login state.
     */
    private AccountInfo mVivoAccount;
    private OnBBKAccountsUpdateListener mAccountUpdateListener = new OnBBKAccountsUpdateListener() {
        @Override
        public void onAccountsUpdated(Account[] accounts) {
            boolean isBbkLogin = ApkAccountManager.this.mAccountManager.isLogin();
            // Acts only when the underlying login differs from the cached state, so repeated
            // updates with no change do nothing.
            if (ApkAccountManager.this.isVivoLogin() == isBbkLogin) {
                return;
            }
            Logger.debug(ApkAccountManager.TAG, "login state changed");
            if (!isBbkLogin) {
                // Logging out clears only the cached account; per-package entries, app ids and
                // pending callbacks stay.
                ApkAccountManager.this.mVivoAccount = null;
                return;
            }
            // The account is reloaded before the token requests go out, so a login call made
            // meanwhile already sees isVivoLogin true and takes the token path.
            ApkAccountManager.this.initAccount();
            ApkAccountManager.this.onAccountChanged();
        }
    };

    /**
     * Creates the instance lazily under the class lock; it is not usable until init has been
     * called on it.
     */
    public static synchronized ApkAccountManager getInstance() {
        ApkAccountManager apkAccountManager;
        synchronized (ApkAccountManager.class) {
            if (sManagerInstance == null) {
                sManagerInstance = new ApkAccountManager();
            }
            apkAccountManager = sManagerInstance;
        }
        return apkAccountManager;
    }

    private ApkAccountManager() {
    }

    public void init(Application context) {
        this.mAccountManager = BBKAccountManager.getInstance(context);
        this.mAccountManager.registBBKAccountsUpdateListener(this.mAccountUpdateListener);
        BBKAccountManager.setSecuritySDKEnable(false);
        this.mTokenUpdater = new ApkTokenUpdater();
        this.mCpAccounts = new HashMap<>();
        this.mCpAppId = new HashMap<>();
        this.mCallbacks = new HashMap<>();
        this.mAppContext = context;
        // Loads an account that is already logged in when init runs, so isVivoLogin is right
        // before the first login call.
        if (this.mAccountManager.isLogin()) {
            initAccount();
        }
    }

    public AccountInfo getAccountInfo(String clientPkg) {
        return this.mCpAccounts.get(clientPkg);
    }

    public boolean isVivoLogin() {
        return this.mVivoAccount != null;
    }

    public void login(Activity activity, String appId, String clientPkg, LoginCallback callback) {
        // Bad parameters are only logged; the callback, if any, is never told.
        if (activity == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(clientPkg) || callback == null) {
            Logger.error(TAG, "login params error");
            return;
        }
        // A later login for the same package replaces its app id and callback; both are stored
        // before branching because updateOpenToken and the listener look them up by package.
        this.mCpAppId.put(clientPkg, appId);
        this.mCallbacks.put(clientPkg, callback);
        if (isVivoLogin()) {
            updateOpenToken(clientPkg);
        } else {
            toVivoAccount(activity, clientPkg);
        }
    }

    public void toVivoAccount(Activity activity, String clientPkg) {
        // The from-detail argument is the fixed prefix followed by the client package, so each
        // game is identified to the login page by its own package.
        this.mAccountManager.accountLogin(activity.getPackageName(), FROM_DETAIL_PREFIX + clientPkg, LOGIN_PAGE, activity);
        // The callback is looked up by package, so a direct call for a package with no pending
        // login opens the page without notifying anyone.
        LoginCallback callback = this.mCallbacks.get(clientPkg);
        if (callback != null) {
            callback.onLoginStarted();
        }
    }

    /**
     * Only the callback is dropped; the stored app id and account entry remain for later calls.
     */
    public void onLoginCancel(String clientPkg) {
        this.mCallbacks.remove(clientPkg);
    }

    /**
     * Copies the manager's values at this moment into a new object; the getters below read the
     * manager live instead.
     */
    private void initAccount() {
        this.mVivoAccount = new AccountInfo();
        this.mVivoAccount.setVivoOpenId(this.mAccountManager.getOpenid());
        this.mVivoAccount.setSk(this.mAccountManager.getSk());
        this.mVivoAccount.setVivoToken(this.mAccountManager.getvivoToken());
        this.mVivoAccount.setEmail(this.mAccountManager.getEmail());
        this.mVivoAccount.setPhoneNum(this.mAccountManager.getPhonenum());
    }

    public String getOpenId() {
        return this.mAccountManager.getOpenid();
    }

    public String getToken() {
        return this.mAccountManager.getvivoToken();
    }

    public String getEmail() {
        return this.mAccountManager.getEmail();
    }

    public String getPhoneNum() {
        return this.mAccountManager.getPhonenum();
    }

    /**
     * Null while logged out.
     */
    public AccountInfo getVivoAccount() {
        return this.mVivoAccount;
    }

    public void updateOpenToken(final String clientPkg) {
        String appId = this.mCpAppId.get(clientPkg);
        // Without an app id stored by login, nothing is requested and no callback is called.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(clientPkg)) {
            Logger.debug(TAG, "appId or clientPkg is null");
        } else {
            this.mTokenUpdater.requestOpenToken(this.mAccountManager, appId, new TokenCallback() {
                @Override
                public void onSuccess(String openId, String openToken) {
                    Logger.debug(ApkAccountManager.TAG, "onSuccess, get open token success");
                    AccountInfo cpAccount = ApkAccountManager.this.mCpAccounts.get(clientPkg);
                    LoginCallback loginCallback = ApkAccountManager.this.mCallbacks.get(clientPkg);
                    if (cpAccount == null) {
                        // the game's first open token: its account entry starts here
                        cpAccount = new AccountInfo();
                        ApkAccountManager.this.mCpAccounts.put(clientPkg, cpAccount);
                    }
                    // A repeated success overwrites the open id and token of the existing entry.
                    cpAccount.setCpOpenId(openId);
                    cpAccount.setCpOpenToken(openToken);
                    if (loginCallback != null) {
                        loginCallback.onLoginSuccess(openId, openToken);
                        // The callback is removed after its single success report, so a later
                        // token refresh for this package only updates the entry.
                        ApkAccountManager.this.mCallbacks.remove(clientPkg);
                    }
                }

                @Override
                public void onFailure(int failCode, String msg) {
                    Logger.debug(ApkAccountManager.TAG, "onFailure, get open token failure, code = " + failCode + ", msg = " + msg);
                    LoginCallback callback = ApkAccountManager.this.mCallbacks.get(clientPkg);
                    if (callback != null) {
                        // code 2: token invalid, the callback stays registered for a retry
                        if (failCode == 2) {
                            // Passes true only when the installed account app reports an outdated
                            // version, as decided by isLowVersionAccount.
                            callback.onUpgradeRequired(ApkAccountManager.this.isLowVersionAccount(ApkAccountManager.this.mAppContext));
                        } else {
                            // Error code 4 also covers failure code 3 from the updater, which
                            // includes replies that are not valid JSON.
                            callback.onLoginError(4);
                            ApkAccountManager.this.mCallbacks.remove(clientPkg);
                        }
                    }
                }
            });
        }
    }

    private void onAccountChanged() {
        refreshCpAccounts();
        // Every package still waiting on a login gets a fresh token request with its stored app
        // id.
        for (String pkg : this.mCallbacks.keySet()) {
            updateOpenToken(pkg);
        }
    }

    /**
     * Writes the manager's current open id, Sk and token into every existing package entry;
     * packages without an entry get none here.
     */
    private void refreshCpAccounts() {
        String vivoOpenId = this.mAccountManager.getOpenid();
        String vivoToken = this.mAccountManager.getvivoToken();
        String sk = this.mAccountManager.getSk();
        for (AccountInfo cpInfo : this.mCpAccounts.values()) {
            cpInfo.setVivoOpenId(vivoOpenId);
            cpInfo.setSk(sk);
            cpInfo.setVivoToken(vivoToken);
        }
    }

    // Account app versions 1.x and 2.0 count as outdated
    private boolean isLowVersionAccount(Context context) {
        // A missing or empty version name counts as not outdated; for example "1.9" and "2.0" give
        // true, while "2.0.1" gives false because it neither starts with "1." nor equals "2.0".
        String aidlVersion = DeviceInfo.getVersionName(context, ACCOUNT_PKG_NAME);
        return !TextUtils.isEmpty(aidlVersion) && (aidlVersion.startsWith("1.") || aidlVersion.equals("2.0"));
    }
}
