/*
 * Full-screen payment dialog that hosts the NTT SDK's payment page in an NttWebView and turns the
 * SDK's callbacks into PayResult reports. startPayment shows the dialog, which builds its views in
 * onCreate, then registers the web view and this page with PaymentPageController and sends a
 * PaymentRequest built from the parameter map. The SDK answers through the PaymentEventCallback
 * methods. A payment link is loaded into the web view, and result, cancel and error events are
 * handled on the UI thread. These report code 0 on success, 2 on cancel and 3 on failure before
 * the page closes and is removed from ActivityStackUtil.
 */
package com.vivo.unionpay.embedded.pay.payment.channel.ntt;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.payment.ntt.nttsdk.Constants;
import com.payment.ntt.nttsdk.common.PaymentEventCallback;
import com.payment.ntt.nttsdk.common.PaymentRequest;
import com.payment.ntt.nttsdk.common.PaymentResult;
import com.payment.ntt.nttsdk.controller.PaymentPageController;
import com.vivo.unionpay.embedded.pay.R;
import com.vivo.unionpay.embedded.pay.core.ActivityStackUtil;
import com.vivo.unionpay.embedded.pay.core.customview.CommonDialog;
import com.vivo.unionpay.embedded.pay.core.customview.UnionDialog;
import com.vivo.unionpay.embedded.pay.payment.PaymentManager;
import com.vivo.unionpay.embedded.pay.payment.data.OrderInfo;
import com.vivo.unionpay.embedded.pay.payment.data.PayResult;
import com.vivo.unionpay.util.Logger;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class NttPaymentPage extends CommonDialog implements PaymentEventCallback {
    private NttWebView webView;
    private Activity activity;
    private RelativeLayout contentLayout;
    /**
     * Copied into every reported PayResult through setHalfPage; onRedirect sets it to false.
     */
    private boolean redirected = false;
    private PaymentManager.PayResultCallback payCallback;
    private OrderInfo orderInfo;
    /**
     * Parameter map from the channel. sendPaymentRequest reads txnCurr, amount, od, date, txnid,
     * callbackUrl, lang and paymentMethod from it.
     */
    private Map<String, String> requestParams;

    public NttPaymentPage(Activity activity, OrderInfo orderInfo, PaymentManager.PayResultCallback resultCallback, Map<String, String> params) {
        super(activity);
        this.activity = activity;
        this.orderInfo = orderInfo;
        this.payCallback = resultCallback;
        this.requestParams = params;
    }

    /**
     * Does nothing if the activity is finishing or destroyed. show() must come first, because
     * Dialog calls onCreate on its first show and that is where webView is created; registering
     * earlier would pass a null view.
     */
    public void startPayment() {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        show();
        PaymentPageController.getInstance().registerWebView(webView, this);
        sendPaymentRequest();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The web view and both layouts are built here, once per dialog instance, on its first
        // show.
        webView = new NttWebView(activity);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        LayoutInflater inflater = LayoutInflater.from(activity);

        // 先创建全屏页面
        contentLayout = (RelativeLayout) inflater.inflate(R.layout.webview_full_layout, null);
        ProgressBar progressBar = contentLayout.findViewById(R.id.web_progress_bar);
        RelativeLayout webViewContent = contentLayout.findViewById(R.id.web_view_content);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);
        // The web view hides this bar when loading reaches 100 percent.
        webView.setProgressBar(progressBar);
        webViewContent.addView(webView);

        // 先显示全屏界面
        setContentView(contentLayout);
        // The error layout is inflated up front but shown only by onLoadFailed.
        final View defaultLayout = inflater.inflate(R.layout.vivo_pay_deault_layout, null);
        webView.setActivity(activity);
        // The exit button of an SSL error leads to the same exit confirmation as the back key.
        webView.setOnSslErrorExitCallback(new Runnable() {
            @Override
            public void run() {
                onBackPressed();
            }
        });

        /**
         * 加载失败时回调
         */
        webView.setOnWebViewCallback(new NttWebView.OnWebViewCallback() {
            @Override
            public void onLoadFailed() {
                Logger.debug("NttPaymentPage", "onWebViewCallback");
                // Swaps the dialog content to the error layout. contentLayout is hidden but kept,
                // so the reload button can put it back.
                defaultLayout.setVisibility(View.VISIBLE);
                defaultLayout.setBackgroundColor(Color.WHITE);
                setContentView(defaultLayout);
                contentLayout.setVisibility(View.GONE);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                defaultLayout.setLayoutParams(params);
                defaultLayout.requestLayout();

                TextView networkReload = defaultLayout.findViewById(R.id.tv_network_reload);
                networkReload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reload restores the web content and sends a fresh request rather than
                        // reloading the failed URL.
                        defaultLayout.setVisibility(View.GONE);
                        setContentView(contentLayout);
                        contentLayout.setVisibility(View.VISIBLE);
                        // 重试
                        sendPaymentRequest();
                    }
                });
            }
        });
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
                        cancel();
                        if (payCallback != null) {
                            payCallback.onResult(new PayResult(2, orderInfo.getOrderNum())
                                    .setPayChannel(orderInfo.getPayChannel()));
                        }
                    }
                }).setCancelable(false);
        dialog.show();
    }

    private void sendPaymentRequest() {
        PaymentRequest request = new PaymentRequest();

        request.setTxnCurr(requestParams.get("txnCurr"));
        // Only whole numbers parse: "1050" becomes 1050, while "10.50", an empty string or a
        // missing key throws NumberFormatException inside parseAmount and yields -1.
        int amount = parseAmount(requestParams.get("amount"));
        // On -1 the request is never sent. Code 3 is reported, and the dialog is cancelled and
        // removed from the activity stack. A literal "-1" amount takes this path too.
        if (amount == -1) {
            Logger.error("NttPaymentPage", "amount parse error! pay failed !");
            payCallback.onResult(new PayResult(3, orderInfo.getOrderNum())
                    .setPayChannel(orderInfo.getPayChannel()));
            cancel();
            ActivityStackUtil.remove(this);
            return;
        }
        request.setAmount(amount);
        request.setOrderDescription(requestParams.get("od"));
        // An unparseable date does not fail the payment, because parseDate substitutes the current
        // time.
        request.setDate(parseDate(requestParams.get("date")));
        request.setTxnId(requestParams.get("txnid"));
        request.setCallbackUrl(requestParams.get("callbackUrl"));
        request.setLang(requestParams.get("lang"));

        // Names other than UPI, CREDIT_CARD and WALLET give a null method.
        Constants.PaymentMethod method = toPaymentMethod(requestParams.get("paymentMethod"));
        request.setPaymentMethod(method);
        // Any return value is ignored. Later progress reaches this page through the callbacks
        // registered in startPayment.
        request.getHostPageUrl(activity);
    }

    private Date parseDate(String dateStr) {
        // Expects year-month-day with a 24-hour time, read in the default time zone. A
        // ParseException falls back to the current time.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return df.parse(dateStr);
        } catch (ParseException e) {
            return new Date();
        }
    }

    /**
     * Returns -1 when the string is not a base-10 int, and callers treat -1 as the failure value.
     */
    private int parseAmount(String amountStr) {
        int amount;
        try {
            amount = Integer.parseInt(amountStr);
        } catch (NumberFormatException e) {
            amount = -1;
            Logger.error("NttPaymentPage", "Trade amount parse error!" + e.getMessage());
        }
        return amount;
    }

    private Constants.PaymentMethod toPaymentMethod(String method) {
        Constants.PaymentMethod paymentMethod = null;
        // Switching on a null String throws NullPointerException, so a missing paymentMethod key
        // fails here rather than yielding null.
        switch (method) {
            case "UPI":
                paymentMethod = Constants.PaymentMethod.UPI;
                break;
            case "CREDIT_CARD":
                paymentMethod = Constants.PaymentMethod.CREDIT_CARD;
                break;
            case "WALLET":
                paymentMethod = Constants.PaymentMethod.WALLET;
                break;
            default:
                break;
        }
        return paymentMethod;
    }

    @Override
    public void beforeProcessPayment() {
        Logger.info("NttPaymentPage", "[Ntt Payment]beforeProcessPayment");
    }

    @Override
    public void onPaymentLinkReady(String paymentLink) {
        try {
            webView.loadUrl(paymentLink);
        } catch (RuntimeException e) {
            payCallback.onResult(new PayResult(3, orderInfo.getOrderNum())
                    .setPayChannel(orderInfo.getPayChannel()));
            cancelAndDismiss(this);
            Logger.info("NttPaymentPage", "ntt load url error", e);
        }
    }

    @Override
    public void onPaymentResultReady(final PaymentResult paymentResult) {
        // The work is posted to the UI thread, where the dialog is closed and the result reported.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.info("NttPaymentPage", "[Ntt Payment]onPaymentResultReady");
                // A null result counts as failure and is reported as code 3 with the half-page
                // flag and pay channel.
                if (paymentResult == null) {
                    if (NttPaymentPage.this.payCallback != null) {
                        PayResult payResult = new PayResult(3, orderInfo.getOrderNum());
                        payResult.setHalfPage(redirected);
                        payResult.setPayChannel(orderInfo.getPayChannel());
                        payCallback.onResult(payResult);
                    }
                    cancelAndDismiss(NttPaymentPage.this);
                    return;
                }
                // Status "02" is ignored: the page stays open and no result is reported for it.
                if ("02".equals(paymentResult.getStatusCode())) {
                    return;
                }
                // Any other status closes the page first. "00" maps to code 0, and anything else,
                // such as "01", maps to code 3.
                cancelAndDismiss(NttPaymentPage.this);
                int result = "00".equals(paymentResult.getStatusCode()) ? 0 : 3;
                if (payCallback != null) {
                    PayResult payResult = new PayResult(result, orderInfo.getOrderNum());
                    payResult.setHalfPage(redirected);
                    payResult.setPayChannel(orderInfo.getPayChannel());
                    payCallback.onResult(payResult);
                }
            }
        });
    }

    @Override
    public void onCancel() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.info("NttPaymentPage", "[Ntt Payment]onCancel");
                if (payCallback != null) {
                    payCallback.onResult(new PayResult(2, orderInfo.getOrderNum()));
                }
                cancelAndDismiss(NttPaymentPage.this);
            }
        });
    }

    @Override
    public void onError(Exception e) {
        // The error is logged on the calling thread, while the report and the close are posted to
        // the UI thread.
        Logger.error("NttPaymentPage", "[Ntt Payment]onError" + e.getMessage());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (payCallback != null) {
                    PayResult payResult = new PayResult(3, orderInfo.getOrderNum());
                    payResult.setHalfPage(redirected);
                    payResult.setPayChannel(orderInfo.getPayChannel());
                    payCallback.onResult(payResult);
                }
                cancelAndDismiss(NttPaymentPage.this);
            }
        });
    }

    @Override
    public void onRedirect() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.info("NttPaymentPage", "onRedirect, to full screen page");
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                if (getWindow() != null) {
                    getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    getWindow().setWindowAnimations(android.R.style.Animation_Activity);
                }

                setContentView(contentLayout);
                redirected = false;
            }
        });
    }

    /**
     * cancel() also dismisses the dialog, which destroys the web view in dismiss below. The given
     * dialog is then removed from ActivityStackUtil.
     */
    private void cancelAndDismiss(Dialog dialog) {
        cancel();
        ActivityStackUtil.remove(dialog);
    }

    @Override
    public void dismiss() {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        super.dismiss();
        if (webView != null) {
            webView.destroy();
        }
    }
}
