/*
 * Shows a full-screen dialog that loads a payment channel's web page in a CommonWebView and turns
 * page events into PayResult callbacks. initWindow calls show(), whose first call runs onCreate to
 * build the layout and the WebView and wire its callbacks. It then configures the view and loads
 * the URL chosen from the order's channel and params. Completion reports code 0, leaving through
 * the confirmation dialog reports 2, and a loadUrl failure reports 3; a main-frame load error
 * swaps in a retry view. dismiss also tears down the WebView.
 */
package com.vivo.unionpay.embedded.pay.payment.channel;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.unionpay.embedded.pay.R;
import com.vivo.unionpay.embedded.pay.core.ActivityStackUtil;
import com.vivo.unionpay.embedded.pay.core.customview.CommonDialog;
import com.vivo.unionpay.embedded.pay.core.customview.UnionDialog;
import com.vivo.unionpay.embedded.pay.payment.PaymentManager;
import com.vivo.unionpay.embedded.pay.payment.data.OrderInfo;
import com.vivo.unionpay.embedded.pay.payment.data.PayResult;
import com.vivo.unionpay.util.AppContext;
import com.vivo.unionpay.util.Logger;

import java.util.Map;

/**
 * @Description: Generic Webview payment interface
 */

public class PaymentPage extends CommonDialog {

    private Activity activity;

    private String url;
    private OrderInfo orderInfo;
    /**
     * Channel-specific values from the caller: "txnId" for codapay, "redirectUrl" for dlocal and
     * "url" for unipin.
     */
    private Map<String, String> params;
    private View normalView;
    /**
     * Set to false while the network-error view is up and before an SSL exit, and back to true
     * when the page is reloaded.
     */
    private boolean backAllowed ;
    private PaymentManager.PayResultCallback payCallback;

    private CommonWebView webView;

    /**
     * Passed to PayResult.setHalfPage on completion; it starts as false.
     */
    private boolean resultPending = false;


    public PaymentPage(Activity activity,
                       OrderInfo orderInfo,
                       PaymentManager.PayResultCallback payCallback,
                       Map<String,String> params
    ){
        super(activity);
        this.backAllowed = true;
        this.normalView = null;
        this.activity = activity;
        this.orderInfo = orderInfo;
        this.payCallback = payCallback;
        this.params = params;
    }


    /**
     * show() must come before configure, because the WebView is only created in onCreate, which
     * the first show() triggers. When the activity is finishing or destroyed, nothing is shown or
     * loaded.
     */
    public void initWindow() {
        if(activity ==null || activity.isFinishing() || activity.isDestroyed())return;
        show();
        webView.configure(orderInfo);
        loadChannelUrl();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with a null parent, so the root's layout params are not applied. The layout
        // supplies the progress bar, the content holder and the popup container handed to the
        // WebView.
        View webViewLayout = LayoutInflater.from(activity).inflate(R.layout.webview_full_layout, null);
        ProgressBar pbLoading = webViewLayout.findViewById(R.id.web_progress_bar);
        RelativeLayout webViewContent = webViewLayout.findViewById(R.id.web_view_content);
        RelativeLayout rlMultipleWindow = webViewLayout.findViewById(R.id.multiple_web_window);
        webView = new CommonWebView(activity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        webView.setLayoutParams(layoutParams);
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setProgressBar(pbLoading);
        webView.setMultipleWindowLayout(rlMultipleWindow);
        webView.clearCache(true);
        webViewContent.addView(webView);
        // Kept so the retry button can restore this layout after showNetworkError replaces it.
        normalView = webViewLayout;
        setContentView(webViewLayout);

        webView.setActivity(activity);

        // Inflated once here and reused for every load error.
        final View defaultView = LayoutInflater.from(activity).inflate(R.layout.vivo_pay_deault_layout, null);
        webView.setOnSslErrorExitCallback(new Runnable() {
            @Override
            public void run() {
                // The SSL dialog's exit button lands here, which opens the same exit confirmation
                // as the back key.
                backAllowed = false;
                onBackPressed();
            }
        });
        webView.setOnCompletePayCallback(new CommonWebView.PayCompleteCallback() {
            @Override
            public void onPayComplete() {
                Logger.info("CommonPaymentPage", "onCompletePayCallback");
                // cancel() goes through the overridden dismiss(), so the WebView is released
                // before the result is delivered.
                PaymentPage.this.cancel();
                if(payCallback != null) {
                    // Code 0 with the order number, followed by the half-page flag and the
                    // channel.
                    PayResult payResult = new PayResult(
                            0,
                            orderInfo.getOrderNum()
                    );
                    payResult.setHalfPage(resultPending);
                    payResult.setPayChannel(orderInfo.getPayChannel());
                    payCallback.onPayResult(
                            payResult
                    );
                }
            }
        });
        webView.setOnWebViewCallback(
                new CommonWebView.WebViewCallback() {
                    @Override
                    public void onLoadError(String url) {
                        Logger.info("CommonPaymentPage", "onWebViewCallback");
                        showNetworkError(defaultView,url);
                    }
                }
        );
    }


    /**
     * Select the corresponding interface to be loaded according to different payment channels
     */
    private void loadChannelUrl(){
        Logger.info("CommonPaymentPage","Prepare to jump to the payment channel page");
        // The URL is chosen first; a RuntimeException from loadUrl reports code 3 with the order
        // number and channel, then closes the page.
        resolveChannelUrl();
        try{
            webView.loadUrl(url);
        }catch (RuntimeException e){
            if(payCallback != null){
                payCallback.onPayResult(
                        new PayResult(
                                3,
                                orderInfo.getOrderNum()
                        ).setPayChannel(orderInfo.getPayChannel())
                );
            }
            dismiss();
            Logger.info("CommonPaymentPage","pay channel load url error",e);
        }

    }
    /**
     * Replaces the dialog content with the error view and hides the WebView. The reload button
     * puts normalView back and reloads the URL that failed, which may not be the first URL.
     * Nothing happens if either view is missing.
     */
    private void showNetworkError(View defaultView,final String reloadUrl){
        if(defaultView != null && webView != null){
            defaultView.setVisibility(View.VISIBLE);
            defaultView.setBackgroundColor(0xFFFFFFFF);
            setContentView(defaultView);
            webView.setVisibility(View.GONE);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            defaultView.setLayoutParams(layoutParams);
            defaultView.requestLayout();
            backAllowed = false;
            TextView networkReload =  defaultView.findViewById(R.id.tv_network_reload);
            networkReload.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(normalView != null){
                                setContentView(normalView);
                                webView.setVisibility(View.VISIBLE);
                                backAllowed = true;
                                try{
                                    // Errors from the reload are only logged; a new load error
                                    // brings the error view back through webViewCallback.
                                    webView.loadUrl(reloadUrl);
                                }catch (Exception e){
                                    Logger.error("CommonPaymentPage","load url error"+e.getMessage());
                                }
                            }
                        }
                    }
            );
        }
    }

    /**
     * payChannel must be non-null, since a String switch on null throws NullPointerException.
     * Channels other than the three listed leave url untouched, and it is null unless set earlier.
     */
    private void resolveChannelUrl(){
        String payChannel = orderInfo.getPayChannel();
        switch (payChannel){
            case "codapay":
                // AppContext.isProduction picks the live or the sandbox host; the transaction id
                // is then appended.
                String baseUrl = AppContext.isProduction()
                        ?"https://airtime.codapayments.com/airtime/begin?type=3"
                        : "https://sandbox.codapayments.com/airtime/begin?type=3";
                url = appendTxnId(baseUrl);
                break;
            case "dlocal":
                url = params.get("redirectUrl");
                break;
            case "unipin":
                url = params.get("url");
                break;
            default:
                break;
        }
    }


    @Override
    public void onBackPressed() {
        final UnionDialog dialog = new UnionDialog(activity);
        dialog.setContentText(activity.getResources().getString(R.string.vivo_cancel_this_payment))
                .setPositiveButton(R.string.vivo_continue_pay, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                })
                .setNegativeButton(R.string.vivo_exit, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        dismiss();
                        if (payCallback != null) {
                            payCallback.onPayResult(new PayResult(2, orderInfo.getOrderNum()).setPayChannel(orderInfo.getPayChannel()));
                        }
                    }
                })
                .setCancelable(false);
        dialog.show();
    }

    @Override
    public void dismiss() {
        // When the activity is finishing or destroyed, the dialog is not dismissed, the stack
        // entry is kept and the WebView is not released.
        if(activity ==null || activity.isFinishing() || activity.isDestroyed())return;
        super.dismiss();

        ActivityStackUtil.remove(this);
        releaseWebView();

    }
    /**
     * Loading about:blank replaces the payment page before destroy. destroy comes last because the
     * view accepts no calls after it.
     */
    private void releaseWebView(){
        if(webView != null){
            webView.clearHistory();
            webView.clearFocus();
            webView.clearFormData();
            webView.clearCache(true);
            webView.loadUrl("about:blank");
            webView.destroy();
        }
    }

    /**
     * Adds txn_id and browser_type to a URL that already has a query. Example: with txnId "T1",
     * the result is the base URL followed by "&txn_id=T1&browser_type=mobile-web". A missing txnId
     * is written as the text "null".
     */
    private String appendTxnId(String url){
        String txnId = params.get("txnId");
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        sb.append("&txn_id=");
        sb.append(txnId);
        sb.append("&browser_type=mobile-web");
        return sb.toString();
    }

}
