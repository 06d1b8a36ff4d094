// Stand-in for the NTT payment SDK's page controller (vendor code, no artifact): keeps the payment page's
// web view and callback, gives the web view its default config, and lets the gateway's host page report
// through a JavaScript bridge (the web view keeps its own WebViewClient).
package com.payment.ntt.nttsdk.controller;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.payment.ntt.nttsdk.common.PaymentEventCallback;
import com.payment.ntt.nttsdk.common.PaymentResult;
import com.payment.ntt.nttsdk.widget.HostPageWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentPageController {
    public static final String BRIDGE_NAME = "NTTPaymentSDK";
    private static final PaymentPageController instance = new PaymentPageController();

    private PaymentEventCallback callback;

    public static PaymentPageController getInstance() {
        return instance;
    }

    public void registerWebView(HostPageWebView webView, PaymentEventCallback callback) {
        this.callback = callback;
        webView.loadDefaultConfig();
        webView.addJavascriptInterface(new PageBridge(callback), BRIDGE_NAME);
    }

    public PaymentEventCallback getCallback() {
        return callback;
    }

    /** What the host page calls when the payer acts. */
    public static class PageBridge {
        private final PaymentEventCallback callback;

        PageBridge(PaymentEventCallback callback) {
            this.callback = callback;
        }

        @JavascriptInterface
        public void onPaymentResult(String result) {
            try {
                callback.onPaymentResultReady(new PaymentResult(new JSONObject(result)));
            } catch (JSONException e) {
                Log.e("PAYMENT_PAGE", "bad result " + result);
                callback.onError(e);
            }
        }

        @JavascriptInterface
        public void onCancel() {
            callback.onCancel();
        }

        @JavascriptInterface
        public void onRedirect() {
            callback.onRedirect();
        }
    }
}
