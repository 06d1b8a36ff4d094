/*
 * Fetches remote configuration. request sets the pay product code on UrlHelpers and sends the
 * requested config names to the configs endpoint through HttpClient. It reports back through a
 * ResultListener: a non-null ConfigsInfo goes to the single-argument onResult, while a null
 * response, missing data or any exception goes to the code-and-message form with code -5. The
 * listener is called only while both it and the context are non-null; otherwise the result is
 * dropped.
 */
package com.vivo.unionpay.sdk.config;

import android.content.Context;

import com.vivo.unionpay.embedded.pay.core.net.HttpClient;
import com.vivo.unionpay.embedded.pay.core.net.callback.ResponseCallback;
import com.vivo.unionpay.embedded.pay.main.listener.ResultListener;
import com.vivo.unionpay.embedded.pay.main.data.PayConfig;
import com.vivo.unionpay.util.Logger;
import com.vivo.unionpay.util.UrlHelpers;

import java.util.HashMap;

public class ConfigsRequest {

    public static void request(final Context context, String names,
                               String channel, final ResultListener<ConfigsResponse.ConfigsInfo> listener) {
        Logger.d("ConfigsRequest", "configs Request");
        UrlHelpers.setPayProductCode("SDK_PAY");
        HashMap<String, String> params = new HashMap<>();
        // names goes out as the only request parameter, configNames. HashMap accepts a null value
        // here, so a null names is sent as is.
        params.put("configNames", names);
        HttpClient.request(PayConfig.Endpoints.configsUrl, channel, params, new ResponseCallback<ConfigsResponse>() {
            @Override
            public void onResponse(ConfigsResponse response) {
                Logger.i("ConfigsRequest", "onResponse success");
                // Example: a reply that parses but has no data object gives a null ConfigsInfo,
                // which is reported as -5 "configs is empty".
                if (response != null && response.getConfigsInfo() != null) {
                    if (context != null && listener != null) {
                        listener.onResult(response.getConfigsInfo());
                    }
                } else if (context != null && listener != null) {
                    listener.onResult("-5", "configs is empty");
                }
            }

            @Override
            public void onError(Exception e) {
                // getMessage can return null, and that null is logged and passed on as the
                // listener's message.
                Logger.i("ConfigsRequest", "exception = " + e.getMessage());
                if (context != null && listener != null) {
                    listener.onResult("-5", e.getMessage());
                }
            }
        });
    }
}
