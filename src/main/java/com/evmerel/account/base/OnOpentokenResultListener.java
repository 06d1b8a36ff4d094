package com.evmerel.account.base;

public interface OnOpentokenResultListener {
    void onOpentokenResult(String result);
}
