/*
 * Fetches the coin product list and starts a coin recharge for the view behind VCoinContract. Each
 * query reads the open id and token from the SdkAccountManager singleton, sends them with
 * HttpClient to an endpoint from PayConfig, and routes the callback to the view: a code of 0 shows
 * the result, any other code or a transport failure becomes a PayError, and a null body becomes
 * PayError -3. Product queries report errors through showError, recharge queries through
 * showVCoinError, and either callback does nothing once mView is null.
 */
package com.vivo.unionpay.embedded.pay.main.mvp.presenter;

import com.vivo.unionpay.embedded.pay.account.sdk.SdkAccountManager;
import com.vivo.unionpay.embedded.pay.core.net.HttpClient;
import com.vivo.unionpay.embedded.pay.core.net.PayError;
import com.vivo.unionpay.embedded.pay.core.net.callback.ResponseCallback;
import com.vivo.unionpay.embedded.pay.main.data.PayConfig;
import com.vivo.unionpay.embedded.pay.main.mvp.contract.VCoinContract;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.VCoinProductInfosResponse;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.VCoinRechargeResponse;
import com.vivo.unionpay.util.Logger;

import java.util.HashMap;

public class VCoinProductPresenter extends VCoinContract.Presenter {
    public VCoinProductPresenter(VCoinContract.View view) {
        super(view);
    }

    public void queryVCoinProducts(String channel) {
        SdkAccountManager sdkAccountManager = SdkAccountManager.getInstance();

        // Both account values are read at call time, so the request carries whatever the account
        // manager returns at that moment.
        HashMap<String, String> requestBody = new HashMap<>();
        requestBody.put("partnerOpenid", sdkAccountManager.getOpenId());
        requestBody.put("token", sdkAccountManager.getOpenToken());

        HttpClient.request(PayConfig.Endpoints.vcoinProductsUrl, channel, requestBody, new ResponseCallback<VCoinProductInfosResponse>() {
            @Override
            public void onError(Exception exception) {
                if (mView == null) {
                    return;
                }
                // The cast requires HttpClient to report failures as PayError; any other exception
                // type would throw ClassCastException here.
                mView.showError((PayError)exception);
            }

            @Override
            public void onResponse(VCoinProductInfosResponse rsp) {
                if (mView == null) {
                    return;
                }
                if (rsp != null) {
                    // "0" is the success code
                    if ("0".equals(rsp.getCode())) {
                        mView.showVCoinProducts(rsp);
                    } else {
                        mView.showError(new PayError(rsp.getCode(), rsp.getMessage()));
                    }
                    // Logged for every non-null response, error codes included, after the view has
                    // been told.
                    Logger.info("VCoinProductPresenter", "get vcoin product info");
                } else {
                    // "-3" signals an empty response
                    mView.showError(new PayError("-3"));
                }
            }
        });
    }

    /**
     * amount goes out unchanged as orderAmount and accountSDKLogin under its own key, alongside
     * the same id and token as the product query.
     */
    public void queryVCoinRecharge(String channel, String amount, String accountSDKLogin) {
        SdkAccountManager sdkAccountManager = SdkAccountManager.getInstance();

        HashMap<String, String> requestBody = new HashMap<>();
        requestBody.put("orderAmount", amount);
        requestBody.put("partnerOpenid", sdkAccountManager.getOpenId());
        requestBody.put("token", sdkAccountManager.getOpenToken());
        requestBody.put("accountSDKLogin", accountSDKLogin);

        HttpClient.request(PayConfig.Endpoints.vcoinRechargeUrl, channel, requestBody, new ResponseCallback<VCoinRechargeResponse>() {
            @Override
            public void onError(Exception exception) {
                if (mView == null) {
                    return;
                }
                mView.showVCoinError((PayError)exception);
            }

            @Override
            public void onResponse(VCoinRechargeResponse rsp) {
                if (mView == null) {
                    return;
                }
                // Same outcome rules as the product query, but every error goes to showVCoinError
                // rather than showError.
                if (rsp != null) {
                    if ("0".equals(rsp.getCode())) {
                        mView.showVCoinRecharge(rsp);
                    } else {
                        mView.showVCoinError(new PayError(rsp.getCode(), rsp.getMessage()));
                    }
                    Logger.info("VCoinProductPresenter", "query vcoin recharge");
                } else {
                    mView.showVCoinError(new PayError("-3"));
                }
            }
        });
    }
}
