/*
 * Fetches the price points offered for a pay channel, pay method and order amount, and passes them
 * to the price-point view. The three values are sent as plain parameters with no account
 * credentials, and the package name goes to HttpClient separately. Code "0" goes to
 * showPricePoints, any other code to showError with the server's code and message, a null reply to
 * showError("-3"), and a transport failure to showError as a PayError.
 */
package com.vivo.unionpay.embedded.pay.main.mvp.presenter;

import com.vivo.unionpay.embedded.pay.core.net.HttpClient;
import com.vivo.unionpay.embedded.pay.core.net.PayError;
import com.vivo.unionpay.embedded.pay.core.net.callback.ResponseCallback;
import com.vivo.unionpay.embedded.pay.main.data.PayConfig;
import com.vivo.unionpay.embedded.pay.main.mvp.contract.PricePointContract;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.PricePointInfoResponse;
import com.vivo.unionpay.util.Logger;

import java.util.HashMap;

public class PricePointPresenter extends PricePointContract.Presenter {
    public PricePointPresenter(PricePointContract.View view) {
        super(view);
    }

    public void requestPricePoints(String payChannel, String payMethod, String orderAmount, String pkgName) {
        checkViewAttached();
        HashMap hashMap = new HashMap();
        hashMap.put("payChannel", payChannel);
        hashMap.put("payMethod", payMethod);
        hashMap.put("orderAmount", orderAmount);
        Logger.log("PricePointPresenter", "url = " + PayConfig.Endpoints.queryPricePointsUrl + ",params = " + hashMap);
        HttpClient.request(PayConfig.Endpoints.queryPricePointsUrl, pkgName, hashMap, new ResponseCallback<PricePointInfoResponse>() {
            @Override
            public void onError(Exception error) {
                if (mView != null) {
                    mView.showError((PayError) error);
                }
            }

            @Override
            public void onResponse(PricePointInfoResponse response) {
                // Every outcome is dropped once the view has detached, so callers get no callback
                // at all in that case.
                if (mView != null) {
                    if (response != null) {
                        if ("0".equals(response.getCode())) {
                            mView.showPricePoints(response);
                        } else {
                            mView.showError(new PayError(response.getCode(), response.getMessage()));
                        }
                        Logger.log("PricePointPresenter", "get price point infos");
                        return;
                    }
                    mView.showError(new PayError("-3"));
                }
            }
        });
    }
}
