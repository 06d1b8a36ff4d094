/*
 * Reports one open-token request: open id and token, or failure code and message.
 */
package com.vivo.unionpay.embedded.pay.account.callback;

public interface TokenCallback {
    void onFailure(int failCode, String msg);

    void onSuccess(String openId, String openToken);
}
