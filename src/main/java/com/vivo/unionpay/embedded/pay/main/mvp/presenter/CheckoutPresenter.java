/*
 * Drives the checkout screen's network calls: requestPayInit creates the trade, requestNotice
 * fetches cashier notices, and requestCombPayment submits the chosen payment item for that trade.
 * Each call builds a parameter map, sends it through HttpClient with the app's package name, and
 * routes the reply to the bound view. Code "0" goes to the success callback, any other code
 * becomes a PayError with the server's code and message, and a null reply becomes PayError("-3").
 * requestCombPayment sends the order number and amount that mergeInitInfo copies onto PayInitInfo
 * from a successful pay-init reply; called earlier, it sends whatever those fields held before. A
 * static flag shared by every instance sets the country mode once.
 */
package com.vivo.unionpay.embedded.pay.main.mvp.presenter;

import android.text.TextUtils;

import com.vivo.unionpay.embedded.pay.account.sdk.SdkAccountManager;
import com.vivo.unionpay.embedded.pay.core.net.HttpClient;
import com.vivo.unionpay.embedded.pay.core.net.PayError;
import com.vivo.unionpay.embedded.pay.core.net.callback.ResponseCallback;
import com.vivo.unionpay.embedded.pay.main.data.PayConfig;
import com.vivo.unionpay.embedded.pay.main.mvp.contract.CheckoutContract;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.NoticeInfoResponse;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.PayInitInfo;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.PayInitInfoResponse;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.PaymentItem;
import com.vivo.unionpay.embedded.pay.main.ui.activity.CheckoutActivity;
import com.vivo.unionpay.embedded.pay.payment.data.CombPaymentInfoResponse;
import com.vivo.unionpay.util.ChannelUtil;
import com.vivo.unionpay.util.AppContext;
import com.vivo.unionpay.util.DeviceInfo;
import com.vivo.unionpay.util.Logger;
import com.vivo.unionpay.util.PreferenceHelper;
import com.vivo.unionpay.util.UrlHelpers;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckoutPresenter extends CheckoutContract.Presenter {
    /**
     * Shared by every CheckoutPresenter instance rather than held per screen; it stays true until
     * the first requestPayInit consumes it.
     */
    private static boolean initialLaunch = true;
    /**
     * Re-arms the one-time decision so the next requestPayInit sets UrlHelpers' selected-country
     * mode again.
     */
    public static  void resetInitialLaunch(){
        initialLaunch=true;
    }
    public CheckoutPresenter(CheckoutContract.View view) {
        super(view);
    }

    /**
     * Creates a trade on the server from the caller's order data. On success, the view gets the
     * reply with the caller's PayInitInfo merged in, and that PayInitInfo object is modified in
     * place.
     */
    public void requestPayInit(final PayInitInfo payInitInfo) {
        checkViewAttached();
        SdkAccountManager sdkAccountManager = SdkAccountManager.getInstance();
        HashMap hashMap = new HashMap();
        hashMap.put("appId", payInitInfo.getAppId());
        hashMap.put("productId", payInitInfo.getProductId());
        hashMap.put("clientPkgName", payInitInfo.getPackageName());
        hashMap.put("partnerOrderId", payInitInfo.getCpOrderNum());
        hashMap.put("expireTime", payInitInfo.getExpireTime());
        hashMap.put("extInfo", payInitInfo.getExtInfo());
        hashMap.put("notifyUrl", payInitInfo.getNotifyUrl());
        // Last pay method stored in preferences, or "" when none has been saved.
        hashMap.put("lastPayMethod", PreferenceHelper.getInstance(AppContext.getContext()).getString("lastPayMethod", ""));
        hashMap.put("signType", payInitInfo.getSignType());
        hashMap.put("sign", payInitInfo.getSign());
        // A product name is sent only for orders without a product id: productId "" with name
        // "Gems" sends "Gems", while productId "p1" sends "".
        hashMap.put("productName", TextUtils.isEmpty(payInitInfo.getProductId()) ? payInitInfo.getProductName() : "");
        hashMap.put("productPrice", payInitInfo.getProductPrice());
        hashMap.put("roleGrade", payInitInfo.getRoleGrade());
        hashMap.put("roleId", payInitInfo.getRoleId());
        hashMap.put("serviceAreaId", payInitInfo.getServiceAreaId());
        hashMap.put("roleName", payInitInfo.getRoleName());
        hashMap.put("serviceAreaName", payInitInfo.getServiceAreaName());
        // Logged before the openid and token are added, so neither credential appears in this log
        // line.
        Logger.log("CheckoutTradeInitPresenter", "url = " + PayConfig.Endpoints.createTradeUrl + ",params =" + hashMap);
        hashMap.put("partnerOpenid", sdkAccountManager.getOpenId());
        hashMap.put("token", sdkAccountManager.getOpenToken());
        // The order fields and credentials travel as one JSON string under bizContent; the outer
        // map adds the login flag and device brand beside it.
        String bizContent = ChannelUtil.toJson(hashMap);
        HashMap requestParams = new HashMap();
        requestParams.put("bizContent", bizContent);
        requestParams.put("accountSDKLogin", CheckoutActivity.partnerOpenidFlag);
        requestParams.put("brand", DeviceInfo.getBrand());
        // Decided only on the first init until resetInitialLaunch() is called
        if (initialLaunch)
        {
            // Selected-country mode is on when the first order has a product id: "p1" gives true,
            // and null or "" gives false.
            UrlHelpers.setUseSelectedCountry(!TextUtils.isEmpty(payInitInfo.getProductId()));
            initialLaunch=false;
        }
        HttpClient.request(PayConfig.Endpoints.createTradeUrl, payInitInfo.getPackageName(), requestParams, new ResponseCallback<PayInitInfoResponse>() {
            @Override
            public void onError(Exception error) {
                // The exception is cast to PayError, so HttpClient is expected to report failures
                // as PayError; when mView is null the result is dropped.
                if (mView != null) {
                    mView.showError((PayError) error);
                }
            }

            @Override
            public void onResponse(PayInitInfoResponse response) {
                if (mView != null) {
                    if (response != null) {
                        // Only the string "0" counts as success; a reply with code "1001" becomes
                        // PayError("1001", its message).
                        if ("0".equals(response.getCode())) {
                            mView.showPayInit(mergeInitInfo(response, payInitInfo));
                        } else {
                            mView.showError(new PayError(response.getCode(), response.getMessage()));
                        }
                        Logger.log("CheckoutTradeInitPresenter", "pay trade init");
                        return;
                    }
                    // A null reply still reaches the view, as error code "-3".
                    mView.showError(new PayError("-3"));
                }
            }
        });
    }

    /**
     * Copies the server-assigned order number, amounts, currency, product name, pay methods and
     * service tip onto the caller's PayInitInfo, which keeps client-only fields such as appId,
     * sign and role data, then stores that object back in the reply. If the reply, its info or the
     * caller's info is null, the reply is returned unchanged.
     */
    private PayInitInfoResponse mergeInitInfo(PayInitInfoResponse payInitInfoResponse, PayInitInfo payInitInfo) {
        if (!(payInitInfoResponse == null || payInitInfoResponse.getPayInitInfo() == null || payInitInfo == null)) {
            PayInitInfo serverInfo = payInitInfoResponse.getPayInitInfo();
            payInitInfo.setOrderNum(serverInfo.getOrderNum());
            payInitInfo.setOrderAmount(serverInfo.getOrderAmount());
            payInitInfo.setOrderAmountUSD(serverInfo.getOrderAmountUSD());
            payInitInfo.setCurrency(serverInfo.getCurrency());
            payInitInfo.setCurrencyCode(serverInfo.getCurrencyCode());
            payInitInfo.setProductName(serverInfo.getProductName());
            payInitInfo.setAllPayMethods(serverInfo.getAllPayMethods());
            payInitInfo.setCustServiceTip(serverInfo.getCustServiceTip());
            payInitInfoResponse.setPayInitInfo(payInitInfo);
        }
        return payInitInfoResponse;
    }

    /**
     * Fetches notices for the fixed scene code CASHIER_NOTICE; failures and null replies go to
     * showNoticeError, not showError.
     */
    public void requestNotice(String pkgName) {
        checkViewAttached();
        HashMap hashMap = new HashMap();
        hashMap.put("sceneCode", "CASHIER_NOTICE");
        HttpClient.request(PayConfig.Endpoints.noticesUrl, pkgName, hashMap, new ResponseCallback<NoticeInfoResponse>() {
            @Override
            public void onError(Exception error) {
                if (mView != null) {
                    mView.showNoticeError((PayError) error);
                }
            }

            @Override
            public void onResponse(NoticeInfoResponse response) {
                if (mView != null) {

                    if (response != null) {
                        if ("0".equals(response.getCode())) {
                            mView.showNotice(response);
                        } else {
                            mView.showNoticeError(new PayError(response.getCode(), response.getMessage()));
                        }
                        Logger.log("CheckoutTradeInitPresenter", "get notice info");
                        return;
                    }
                    mView.showNoticeError(new PayError("-3"));
                }
            }
        });
    }

    /**
     * Submits one payment item against the trade. Unlike pay init, the outer request carries only
     * bizContent, without the login flag or brand.
     */
    public void requestCombPayment(PayInitInfo payInitInfo, PaymentItem paymentItem) {
        checkViewAttached();
        SdkAccountManager sdkAccountManager = SdkAccountManager.getInstance();
        HashMap hashMap = new HashMap();
        hashMap.put("appId", payInitInfo.getAppId());
        hashMap.put("tradeOrderNum", payInitInfo.getOrderNum());
        hashMap.put("tradeOrderAmount", payInitInfo.getOrderAmount());
        hashMap.put("payOrderAmount", payInitInfo.getPayOrderAmount());
        // The payment items go in as an already-built JSON array string.
        hashMap.put("paymentItems", paymentItemsJson(paymentItem));
        Logger.log("CheckoutTradeInitPresenter", "url = " + PayConfig.Endpoints.comboPayUrl + ",params = " + hashMap);
        hashMap.put("partnerOpenid", sdkAccountManager.getOpenId());
        hashMap.put("token", sdkAccountManager.getOpenToken());
        String bizContent = ChannelUtil.toJson(hashMap);
        HashMap requestParams = new HashMap();
        requestParams.put("bizContent", bizContent);
        HttpClient.request(PayConfig.Endpoints.comboPayUrl, payInitInfo.getPackageName(), requestParams, new ResponseCallback<CombPaymentInfoResponse>() {
            @Override
            public void onError(Exception error) {
                if (mView != null) {
                    mView.showCombPaymentError((PayError) error);
                }
            }

            @Override
            public void onResponse(CombPaymentInfoResponse response) {
                if (mView != null) {
                    if (response != null) {
                        if ("0".equals(response.getCode())) {
                            mView.showCombPayment(response);
                        } else {
                            mView.showCombPaymentError(new PayError(response.getCode(), response.getMessage()));
                        }
                        Logger.log("CheckoutTradeInitPresenter", "query combine payment");
                        return;
                    }
                    mView.showCombPaymentError(new PayError("-3"));
                }
            }
        });
    }

    /**
     * Yields a JSON array with at most one element: "[]" when the item is null, its payAmount is
     * null or empty, or building the object throws; otherwise one object with payMethod,
     * payChannel and payAmount.
     */
    private static String paymentItemsJson(PaymentItem paymentItem) {
        JSONArray jsonArray = new JSONArray();

        if (paymentItem != null) {
            try {
                if (!TextUtils.isEmpty(paymentItem.getPayAmount())) {
                    jsonArray.put(new JSONObject(encodePaymentItem(paymentItem)));
                }
            } catch (Exception e)
            {

                // The exception is only printed; the method still returns the array, which is
                // still "[]" because the put never ran.
                e.printStackTrace();
            }
        }
    return jsonArray.toString();
    }

    /**
     * Returns null for a null item, although paymentItemsJson already checks for null before
     * calling.
     */
    private static String encodePaymentItem(PaymentItem paymentItem) {
        if (paymentItem == null) {
            return null;
        }
        HashMap hashMap = new HashMap();
        hashMap.put("payMethod", paymentItem.getPayMethod());
        hashMap.put("payChannel", paymentItem.getPayChannel());
        hashMap.put("payAmount", paymentItem.getPayAmount());
        return ChannelUtil.toJson(hashMap);
    }
}
