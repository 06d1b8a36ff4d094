/*
 * Queries the outcome of a payment and passes it to the pay-result view. requestPayResult sends
 * the payment number, app id, trade order number, account openid and token as plain request
 * parameters, not wrapped in bizContent as checkout does. Code "0" goes to showPayResult, any
 * other code to showError with the server's code and message, and a null reply to showError("-3").
 */
package com.vivo.unionpay.embedded.pay.main.mvp.presenter;

import com.vivo.unionpay.embedded.pay.account.sdk.SdkAccountManager;
import com.vivo.unionpay.embedded.pay.core.net.HttpClient;
import com.vivo.unionpay.embedded.pay.core.net.PayError;
import com.vivo.unionpay.embedded.pay.core.net.callback.ResponseCallback;
import com.vivo.unionpay.embedded.pay.main.data.PayConfig;
import com.vivo.unionpay.embedded.pay.main.mvp.contract.PayResultContract;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.PayResultInfoResponse;
import com.vivo.unionpay.embedded.pay.payment.data.OrderInfo;
import com.vivo.unionpay.util.Logger;

import java.util.HashMap;

public   class PayResultPresenter extends PayResultContract.Presenter {


    public PayResultPresenter(PayResultContract.View view) {
        super(view);
    }

    public void requestPayResult(OrderInfo orderInfo) {
        checkViewAttached();
        SdkAccountManager sdkAccountManager = SdkAccountManager.getInstance();
        // A null order is rejected before any request, with PayError("-4"); if the view is also
        // gone, nothing is reported.
        if (orderInfo == null) {
            if (mView != null) {
                mView.showError(new PayError("-4"));
            }
            return;
        }
        HashMap hashMap = new HashMap();
        hashMap.put("paymentNo", orderInfo.getPaymentNo());
        hashMap.put("appId", orderInfo.getAppId());
        hashMap.put("tradeOrderNum", orderInfo.getOrderNum());
        // Logged before the openid and token are added, so the log holds only the order
        // identifiers.
        Logger.log("PayResultPresenter", "url = " + PayConfig.Endpoints.comboPayResultUrl + ", params = " + hashMap);
        hashMap.put("partnerOpenid", sdkAccountManager.getOpenId());
        hashMap.put("token", sdkAccountManager.getOpenToken());
        HttpClient.request(PayConfig.Endpoints.comboPayResultUrl, orderInfo.getPackageName(), hashMap, new ResponseCallback<PayResultInfoResponse>() {
            @Override
            public void onError(Exception error) {
                if (mView != null) {
                    // Expects HttpClient to deliver a PayError; this cast is the only error
                    // conversion on the failure path.
                    mView.showError((PayError) error);
                }
            }

            @Override
            public void onResponse(PayResultInfoResponse response) {

                if (mView != null) {

                    if (response != null) {
                        if ("0".equals(response.getCode())) {
                            mView.showPayResult(response);
                        } else {
                            mView.showError(new PayError(response.getCode(), response.getMessage()));
                        }
                        Logger.log("PayResultPresenter", "query pay result info onResponse");
                        return;
                    }
                    mView.showError(new PayError("-3"));
                }
            }
        });
    }
}
