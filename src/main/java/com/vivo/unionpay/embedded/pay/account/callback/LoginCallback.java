/*
 * Reports a login's start, success with open id and token, error code, or upgrade need.
 */
package com.vivo.unionpay.embedded.pay.account.callback;

public interface LoginCallback {
    void onLoginError(int errorCode);

    void onLoginStarted();

    void onLoginSuccess(String openId, String openToken);

    void onUpgradeRequired(boolean isAccountServiceNeedUpdate);
}
