/*
 * Requests an open token for one app id from the account manager and turns its JSON reply into one
 * TokenCallback call.
 */
package com.vivo.unionpay.embedded.pay.account.apk;

import android.text.TextUtils;

import com.evmerel.account.base.BBKAccountManager;
import com.evmerel.account.base.OnOpentokenResultListener;
import com.vivo.unionpay.util.ChannelUtil;
import com.vivo.unionpay.util.Logger;
import com.vivo.unionpay.embedded.pay.account.callback.TokenCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class ApkTokenUpdater {
    public void requestOpenToken(BBKAccountManager manager, String appId, final TokenCallback callback) {
        manager.getAccountInfoForOpentoken(false, null, appId, new OnOpentokenResultListener() {
            @Override
            public void onOpentokenResult(String result) {
                Logger.debug("ApkTokenUpdater", "get open token result");
                ApkTokenUpdater.this.parseTokenResponse(result, callback);
            }
        });
    }

    /**
     * Checks run in order: a non-empty partnerOpenid means success with it and openToken;
     * otherwise a stat of 441 gives failure 2 with the msg value, so a reply of {"stat":441}
     * yields onFailure(2, ...); anything else gives failure 3. A reply that is not valid JSON also
     * gives failure 3, with the parser's message.
     */
    private void parseTokenResponse(String response, TokenCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (!TextUtils.isEmpty(ChannelUtil.getString(jsonObject, "partnerOpenid"))) {
                callback.onSuccess(ChannelUtil.getString(jsonObject, "partnerOpenid"), ChannelUtil.getString(jsonObject, "openToken"));
            } else if (ChannelUtil.getInt(jsonObject, "stat") == 441) {
                Logger.debug("ApkTokenUpdater", "token invalid");
                callback.onFailure(2, ChannelUtil.getString(jsonObject, "msg"));
            } else {
                callback.onFailure(3, ChannelUtil.getString(jsonObject, "msg"));
            }
        } catch (JSONException e) {
            Logger.error("ApkTokenUpdater", "parse account info error");
            callback.onFailure(3, e.getMessage());
        }
    }
}
