package com.evmerel.account.base;

public interface OnAccountInfoRemouteResultListener {
    void onAccountInfoResult(String result);
}
