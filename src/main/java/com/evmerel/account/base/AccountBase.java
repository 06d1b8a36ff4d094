package com.evmerel.account.base;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.evmerel.account.base.absinterface.AccountInfoInterface;
import com.evmerel.account.base.utils.AccountBaseLib;
import com.evmerel.account.base.utils.Utils;
import com.vivo.accountsdk.util.AccountLog;
import com.vivo.accountsdk.util.DataMasker;
import com.vivo.md5.Wave;

import java.net.URLDecoder;
import java.util.ArrayList;

public class AccountBase implements AccountInfoInterface{
    private final String TAG = "AccountBase";

    private volatile static AccountBase mAccountBase = null;

    private Context mContext;

    private AccountBase() {
        mContext = AccountBaseLib.getContext();
    }

    public static AccountBase getInstance() {
        if (mAccountBase == null) {
            synchronized (AccountBase.class) {
                if (mAccountBase == null) {
                    mAccountBase = new AccountBase();
                }
            }
        }
        return mAccountBase;
    }

    public Account getNativeAccount() {
        try {
            Account[] accounts = AccountManager.get(AccountBaseLib.getContext())
                    .getAccountsByType("BBKOnLineService");
            if (accounts.length > 0) {
                return accounts[0];
            }

        } catch (Exception e) {
            AccountLog.error(TAG, "", e);
        }
        return null;
    }

    @Override
    public boolean isLogin() {
        boolean isLogin = getNativeAccount() != null;
        AccountLog.verbose(TAG, "account isLogin : " + isLogin);
        return isLogin;
    }

    @Override
    public void removeAccount() {

    }

    public void accountRemove() {
        try {
            AccountManager.get(AccountBaseLib.getContext()).removeAccount(
                    getNativeAccount(), null, null);
            AccountLog.verbose(TAG, "accountRemove success");
        } catch (Exception e) {
            AccountLog.error(TAG, "", e);
            AccountLog.verbose(TAG, "accountRemove error");
        }
    }

    @Override
    public String getAccountInfo(String nodeTag) {
        try {
            Account acc = getNativeAccount();
            AccountManager am = AccountManager.get(AccountBaseLib.getContext());
            if (acc != null) {
                AccountLog.verbose(TAG, "getAccountInfo key: " + nodeTag);
                return am.getUserData(acc, nodeTag);
            } else {
                return null;
            }
        } catch (Exception e) {
            AccountLog.error(TAG, "", e);
            return null;
        }
    }

    @Override
    public void login(final String pkName, final String fromDetail,
                             String loginJumpPage, final Activity activity) {
        AccountLog.verbose(TAG, "Account not exist. Do login");
        if (pkName != null && !TextUtils.isEmpty(pkName)
                && pkName != "") {

            String afromDetail = fromDetail;
            if (fromDetail == null || TextUtils.isEmpty(fromDetail)
                    || fromDetail == "") {
                afromDetail = pkName;
            }

            AccountLog.info(TAG, "login pkgName : " + pkName + "\tfromDetail : " + afromDetail
                    + "\tactivityName : " + activity.getComponentName() + "\tactivity : " + activity.toString());
            AccountManager am = AccountManager.get(activity);
            Bundle bundle = new Bundle();
            bundle.putString("loginpkgName", pkName);
            bundle.putString("fromDetail", afromDetail);
            bundle.putString("fromcontext", activity.toString());
            bundle.putString("loginJumpPage", loginJumpPage);

            am.addAccount("BBKOnLineService", null,
                    null, bundle, activity, null, null);
        }
    }

    /**
     * Description: Update account user data.
     *
     * @param key key
     * @param value value
     */
    @Override
    public void updateAccountInfo(String key, String value) {
        try {
            Account account = getNativeAccount();
            if (account != null) {
                AccountLog.verbose(TAG, "updateAccountInfo key : " + key);
                AccountManager.get(mContext).setUserData(account, key, value);
            }
        } catch (Exception e) {
            AccountLog.error(TAG, "", e);
        }
    }

    @Override
    public String getAccountNameType() {
        return getAccountInfo("accountNameType");
    }

    @Override
    public String getPhonenum(boolean isCipherText) {
        String phonenum = getAccountInfo("phonenum");
        if (isCipherText) {
            String encryptPhone = getAccountInfo("encryptPhone");
            return TextUtils.isEmpty(encryptPhone) ? DataMasker.maskAccount(phonenum) : encryptPhone;
        } else {
            return phonenum;
        }
    }

    @Override
    public String getPhonenum() {
        return getPhonenum(false);
    }

    @Override
    public String getEmail() {
        return getEmail(false);
    }

    @Override
    public String getEmail(boolean isCipherText) {
        String email = getAccountInfo("email");
        if (isCipherText) {
            String encryptEmail = getAccountInfo("encryptEmail");
            return TextUtils.isEmpty(encryptEmail) ? DataMasker.maskEmail(email) : encryptEmail;
        } else {
            return email;
        }
    }

    @Override
    public String getSk() {
        return getAccountInfo("sk");
    }

    @Override
    public String getUuid() {
        String uuid = getAccountInfo("uuid");
        return TextUtils.isEmpty(uuid) ? getUserName() : uuid;
    }

    @Override
    public String getvivoToken() {
        String vivoToken = getAccountInfo("vivotoken");
        if ((!TextUtils.isEmpty(vivoToken) && Utils.isAccountAppSupportAIDL())) {
            return vivoToken;
        } else {
            return getToken();
        }
    }

    @Override
    public String getAccountRegionCode() {
        Account acc = getNativeAccount();
        AccountManager am = AccountManager.get(AccountBaseLib.getContext());
        String regionCode = "";
        if (acc != null) {
            regionCode = am.getUserData(acc, "regionCode");
        }
        return regionCode;
    }

    public String getvivotoken() {
        return getAccountInfo("vivotoken");
    }

    public String getToken() {
        String token = getAuthToken();
        if (TextUtils.isEmpty(token)) {
            token = getAccountInfo("vivoToken");
            setAuthToken(token);
        }
        return token;
    }

    String getAuthToken() {
        try {
            Account acc = getNativeAccount();
            if (acc != null) {
               return AccountManager.get(mContext).peekAuthToken(acc, "BBKOnLineServiceAuthToken");
            } else {
                return null;
            }
        } catch (Exception e) {
            AccountLog.error(TAG, "", e);
        }
        return null;
    }

    public void setVivoToken(String token) {
        updateAccountInfo("vivoToken", token);
    }

    public void setAuthToken(String token) {
        try {
            Account acc = getNativeAccount();
            if (acc != null) {
               AccountManager.get(mContext).setAuthToken(acc, "BBKOnLineServiceAuthToken", token);
            }
        } catch (Exception e) {
            AccountLog.error(TAG, "", e);
        }
    }

    @Override
    public String getUserName() {
        String name = null;
        Account acc = getNativeAccount();
        if (acc != null) {
            name = acc.name;
        }
        return name;
    }

    @Override
    public String getUserName(boolean isCipherText) {
        String userName = getUserName();
        if (isCipherText) {
            String accountType = getAccountNameType();
            if (Utils.isNotEmpty(accountType)) {
                if (accountType.equals("phonenum")) {
                    String encryptPhone = getAccountInfo("encryptPhone");
                    return TextUtils.isEmpty(encryptPhone) ? DataMasker.maskAccount(userName) : encryptPhone;
                } else if (accountType.equals("email")) {
                    String encryptEmail = getAccountInfo("encryptEmail");
                    return TextUtils.isEmpty(encryptEmail) ? DataMasker.maskEmail(userName) : encryptEmail;
                }
            }
        }
        return userName;
    }

    @Override
    public String getOpenid() {
        return getAccountInfo("openid");
    }


    @Override
    public String getSignKey() {
        ArrayList<String> values = new ArrayList<String>();
        String packName = mContext.getPackageName();
        values.add(packName);

        AccountBase account = AccountBase.getInstance();
        String userName = account.getUserName();
        if (Utils.isNotEmpty(userName)) {
            values.add(userName);
        } else {
            return "-1";
        }
        try {
            return URLDecoder.decode(Wave.sign(mContext, values), "utf-8");
        } catch (Exception e) {
            AccountLog.error(TAG, "", e);
        }
        return "-1";
    }

    public String getRetrievedInfo() {
        return getAccountInfo("retrievedinfo");
    }

    public String getPassword() {
        try {
            Account acc = getNativeAccount();
            if (acc != null) {
                return AccountManager.get(mContext).getPassword(acc);
            }
        } catch (Exception e) {
            AccountLog.error(TAG, "", e);
        }
        return null;
    }
}
