package com.evmerel.account.base;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;

import com.evmerel.account.base.command.GetOpenTokenOverseaCommand;
import com.evmerel.account.base.manager.GetAccountInfoAidlManager;
import com.evmerel.account.base.presenter.SysAppOpenTokenPresenter;
import com.evmerel.account.base.presenter.VerifyPasswordPresenter;
import com.evmerel.account.base.utils.AccountBaseLib;
import com.vivo.accountsdk.util.AccountLog;

/**
 * 帐户SDK对外接口
 */
public class BBKAccountManager {
    private static final String TAG = "BBKAccountManager";
    private static volatile BBKAccountManager sInstance;
    private static boolean sSecuritySDKEnable = true;

    private BBKAccountManager() {
    }

    public static BBKAccountManager getInstance() {
        if (sInstance == null) {
            synchronized (BBKAccountManager.class) {
                if (sInstance == null) {
                    sInstance = new BBKAccountManager();
                }
            }
        }
        return sInstance;
    }

    public static BBKAccountManager getInstance(Context context) {
        BBKAccountManager manager = getInstance();
        manager.init(context);
        return manager;
    }

    /**
     * 是否用安全SDK加密请求参数
     */
    public static void setSecuritySDKEnable(boolean enable) {
        AccountLog.verbose(TAG, "setSecuritySDKEnable : " + enable);
        sSecuritySDKEnable = enable;
    }

    public void init(Context context) {
        AccountLog.verbose(TAG, "init");
        AccountBaseLib.setContext(context.getApplicationContext());
    }

    public void registBBKAccountsUpdateListener(OnBBKAccountsUpdateListener listener) {
        registBBKAccountsUpdateListener(listener, false);
    }

    public void registBBKAccountsUpdateListener(OnBBKAccountsUpdateListener listener, boolean updateImmediately) {
        AccountManager.get(AccountBaseLib.getContext()).addOnAccountsUpdatedListener(listener, null, updateImmediately);
    }

    public void unRegistBBKAccountsUpdateListener(OnBBKAccountsUpdateListener listener) {
        AccountManager.get(AccountBaseLib.getContext()).removeOnAccountsUpdatedListener(listener);
    }

    public boolean isLogin() {
        return AccountBase.getInstance().isLogin();
    }

    public void accountLogin(String pkgName, String fromDetail, String loginJumpPage, Activity activity) {
        AccountBase.getInstance().login(pkgName, fromDetail, loginJumpPage, activity);
    }

    public void accountLoginForExternalApp(String pkgName, String fromDetail, String loginJumpPage, Activity activity) {
        accountLogin(pkgName, fromDetail, loginJumpPage, activity);
    }

    public String getOpenid() {
        return AccountBase.getInstance().getOpenid();
    }

    public String getSk() {
        return AccountBase.getInstance().getSk();
    }

    public String getvivoToken() {
        return AccountBase.getInstance().getvivoToken();
    }

    public String getEmail() {
        return AccountBase.getInstance().getEmail();
    }

    public String getPhonenum() {
        return AccountBase.getInstance().getPhonenum();
    }

    public String getUserName() {
        return AccountBase.getInstance().getUserName();
    }

    public void getAccountInfoForOpentoken(boolean showDialog, Activity activity, String packageName,
            OnOpentokenResultListener listener) {
        new SysAppOpenTokenPresenter().getOpenToken(showDialog, activity, packageName, listener);
    }

    public void getOpenTokenOversea(boolean showDialog, String appId, Activity activity,
            OnAccountInfoRemouteResultListener listener) {
        new GetOpenTokenOverseaCommand(showDialog, appId, activity, listener).execute();
    }

    public void getAccountInfoForExternalApp(boolean showDialog, Activity activity) {
        GetAccountInfoAidlManager.getInstance().getAccountInfoForExternalApp(showDialog, activity);
    }

    /**
     * 校验帐户密码: 用帐户保存的密码向服务器校验, 成功时更新token
     */
    public void verifyPasswordInfo(int verifyType, String pkgName, Activity activity,
            OnPasswordInfoVerifyListener listener) {
        AccountLog.info(TAG, "verifyPasswordInfo verifyType : " + verifyType + ", pkgName : " + pkgName);
        new VerifyPasswordPresenter().verifyPassword(null, AccountBase.getInstance().getPassword(), false, listener);
    }
}
