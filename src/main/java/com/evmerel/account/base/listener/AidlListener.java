package com.evmerel.account.base.listener;

public interface AidlListener {
    void onServiceDisConnected();

    void onAccountsChange(int action, String openid, String token);

    void onAccountVerifyResult(int resultNum, String msg, String username);

    void onAccountInfoResult(String username, String openid, String token, boolean isAuthtoken);

    int getListenerSize();
}
