/*
 * Loads the list of countries for an app and hands the result to the bound country view.
 * requestCountries sends only the appId, and the package name goes to HttpClient separately. Code
 * "0" goes to showCountries, any other code to showCountryError with the server's code and
 * message, and a null reply to showCountryError("-3").
 */
package com.vivo.unionpay.embedded.pay.main.mvp.presenter;

import com.vivo.unionpay.embedded.pay.core.net.HttpClient;
import com.vivo.unionpay.embedded.pay.core.net.PayError;
import com.vivo.unionpay.embedded.pay.core.net.callback.ResponseCallback;
import com.vivo.unionpay.embedded.pay.main.data.PayConfig;
import com.vivo.unionpay.embedded.pay.main.mvp.contract.CountryContract;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.CountryInfoResponse;
import com.vivo.unionpay.util.Logger;

import java.util.HashMap;

public class CountryPresenter extends CountryContract.Presenter {
    public CountryPresenter(CountryContract.View view) {
        super(view);
    }

    /**
     * Sends no account credentials, unlike the checkout and pay-result requests.
     */
    public void requestCountries(String pkgName, String appId) {
        checkViewAttached();
        HashMap hashMap = new HashMap();
        hashMap.put("appId", appId);
        HttpClient.request(PayConfig.Endpoints.countryListUrl, pkgName, hashMap, new ResponseCallback<CountryInfoResponse>() {
            @Override
            public void onError(Exception error) {
                if (mView != null) {
                    // The cast expects HttpClient to report failures as PayError; nothing is shown
                    // once mView is null.
                    mView.showCountryError((PayError) error);
                }
            }

            @Override
            public void onResponse(CountryInfoResponse response) {
                if (mView != null) {
                    if (response != null) {
                        if ("0".equals(response.getCode())) {
                            mView.showCountries(response);
                        } else {
                            mView.showCountryError(new PayError(response.getCode(), response.getMessage()));
                        }
                        Logger.log("SupportCountryPresenter", "get support country info response");
                        return;
                    }
                    mView.showCountryError(new PayError("-3"));
                }
            }
        });
    }
}
