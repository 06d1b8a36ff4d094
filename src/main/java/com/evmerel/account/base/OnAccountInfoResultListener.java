package com.evmerel.account.base;

public interface OnAccountInfoResultListener {
    void onAccountInfoResult(String result);
}
