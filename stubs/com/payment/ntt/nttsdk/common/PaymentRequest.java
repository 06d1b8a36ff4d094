// Stand-in for the NTT payment SDK's payment request (vendor code, no artifact): holds the order, signs it
// with the merchant credentials given to NTTPaymentSDK, and hands the gateway's host page link to the
// callback registered in PaymentPageController.
package com.payment.ntt.nttsdk.common;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.payment.ntt.nttsdk.Constants;
import com.payment.ntt.nttsdk.NTTPaymentSDK;
import com.payment.ntt.nttsdk.controller.PaymentPageController;
import com.payment.ntt.nttsdk.util.SignatureGenerator;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public class PaymentRequest {
    private static final String TAG = "PAYMENT_REQUEST";
    private static final String HOST_PAGE = "https://prod.gateway.example/CommonAPI/hostPage";

    private String txnCurr;
    private String orderDescription;
    private String txnId;
    private String callbackUrl;
    private String lang;
    private String channelType;
    private int amount;
    private Date date;
    private Constants.PaymentMethod paymentMethod;

    public void setTxnCurr(String txnCurr) {
        this.txnCurr = txnCurr;
    }

    public void setOrderDescription(String orderDescription) {
        this.orderDescription = orderDescription;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setPaymentMethod(Constants.PaymentMethod paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public boolean validateRequest() {
        return !TextUtils.isEmpty(txnId) && !TextUtils.isEmpty(txnCurr) && amount > 0
                && !TextUtils.isEmpty(callbackUrl) && paymentMethod != null;
    }

    /** Cards are entered on the gateway's host page, never in the request. */
    public String getCarddata() {
        return null;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("login", NTTPaymentSDK.getAppLogin());
            json.put("txnId", txnId);
            json.put("amount", amount);
            json.put("txnCurr", txnCurr);
            json.put("date", date == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date));
            json.put("od", orderDescription);
            json.put("returnUrl", callbackUrl);
            json.put("lang", lang);
            json.put("paymentMethod", paymentMethod == null ? null : paymentMethod.name());
            json.put("channelType", channelType);
            json.put("signature", SignatureGenerator.getSignature(String.valueOf(NTTPaymentSDK.getAppHashKey()),
                    NTTPaymentSDK.getAppLogin(), NTTPaymentSDK.getAppPass(), txnId, String.valueOf(amount), txnCurr));
        } catch (JSONException e) {
            Log.e(TAG, "toJson", e);
        }
        return json;
    }

    /** Builds the host page link of this order and hands it to the registered page callback. */
    public String getHostPageUrl(Activity activity) {
        PaymentEventCallback callback = PaymentPageController.getInstance().getCallback();
        if (!validateRequest()) {
            if (callback != null) {
                callback.onError(new IllegalArgumentException("invalid payment request, txnId = " + txnId));
            }
            return null;
        }
        JSONObject json = toJson();
        Uri.Builder builder = Uri.parse(HOST_PAGE).buildUpon();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            builder.appendQueryParameter(key, json.optString(key));
        }
        String link = builder.build().toString();
        Log.i(TAG, "host page " + link);
        if (callback != null) {
            callback.beforeProcessPayment();
            callback.onPaymentLinkReady(link);
        }
        return link;
    }
}
