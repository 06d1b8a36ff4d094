package com.evmerel.account.base.absinterface;

import android.app.Activity;

public interface AccountInfoInterface {
    boolean isLogin();

    void removeAccount();

    String getAccountInfo(String nodeTag);

    void login(String pkName, String fromDetail, String loginJumpPage, Activity activity);

    void updateAccountInfo(String key, String value);

    String getAccountNameType();

    String getPhonenum(boolean isCipherText);

    String getPhonenum();

    String getEmail();

    String getEmail(boolean isCipherText);

    String getSk();

    String getUuid();

    String getvivoToken();

    String getAccountRegionCode();

    String getUserName();

    String getUserName(boolean isCipherText);

    String getOpenid();

    String getSignKey();
}
