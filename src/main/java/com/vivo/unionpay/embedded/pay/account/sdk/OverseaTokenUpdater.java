/*
 * Requests an open token for one app id through the manager's overseas call and turns the JSON
 * reply into one TokenCallback call: success with the partner open id and token, failure code 2
 * for stat 441, and failure code 3 otherwise or on a parse error.
 */
package com.vivo.unionpay.embedded.pay.account.sdk;

import com.evmerel.account.base.BBKAccountManager;
import com.evmerel.account.base.OnAccountInfoRemouteResultListener;
import com.vivo.unionpay.util.ChannelUtil;
import com.vivo.unionpay.util.Logger;
import com.vivo.unionpay.embedded.pay.account.callback.TokenCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class OverseaTokenUpdater {
    public void requestOpenToken(BBKAccountManager manager, String appId, final TokenCallback callback) {
        // A null manager or callback returns quietly, so no result is ever reported.
        if (manager == null || callback == null) {
            return;
        }
        Logger.debug("SdkTokenUpdater", "refreshOpenToken");
        manager.getOpenTokenOversea(false, appId, null, new OnAccountInfoRemouteResultListener() {
            @Override
            public void onAccountInfoResult(String result) {
                Logger.debug("SdkTokenUpdater", "get open token result");
                OverseaTokenUpdater.this.parseTokenResponse(result, callback);
            }
        });
        // Issued right after the token request; its result is not handled in this class.
        manager.getAccountInfoForExternalApp(false, null);
    }

    private void parseTokenResponse(String response, TokenCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Success is chosen when the raw text contains partnerOpenid anywhere; getString then
            // throws JSONException if the object has no such key, for example when the word
            // appears only inside msg, which ends in failure 3.
            if (response.contains("partnerOpenid")) {
                callback.onSuccess(jsonObject.getString("partnerOpenid"), ChannelUtil.getString(jsonObject, "openToken"));
            } else if (ChannelUtil.getInt(jsonObject, "stat") == 441) {
                Logger.debug("SdkTokenUpdater", "token invalid");
                callback.onFailure(2, ChannelUtil.getString(jsonObject, "msg"));
            } else {
                callback.onFailure(3, ChannelUtil.getString(jsonObject, "msg"));
            }
        } catch (JSONException e) {
            Logger.error("SdkTokenUpdater", "parse account info error");
            callback.onFailure(3, e.getMessage());
        }
    }
}
