/*
 * Web view for the NTT SDK's hosted page that adds a progress bar, a load-failure hook and an
 * SSL-error prompt on top of HostPageWebView. NttPaymentPage wires in the activity, progress bar,
 * failure callback and SSL exit action through the setters after construction. loadDefaultConfig
 * installs the chrome and view clients that use them. A main-frame load error blanks the page and
 * calls the failure callback, while an SSL error always cancels the load and shows a
 * non-cancelable exit prompt.
 */
package com.vivo.unionpay.embedded.pay.payment.channel.ntt;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.payment.ntt.nttsdk.widget.HostPageWebView;
import com.vivo.unionpay.embedded.pay.R;
import com.vivo.unionpay.embedded.pay.core.customview.CommonDialog2;
import com.vivo.unionpay.util.Logger;
import com.vivo.unionpay.util.NetworkUtils;

public class NttWebView extends HostPageWebView {
    private ProgressBar progressBar;
    private Activity activity;
    private CommonDialog2 sslErrorDialog = null;
    private OnWebViewCallback webViewCallback;
    private Runnable sslExitCallback;

    public interface OnWebViewCallback {
        void onLoadFailed();
    }

    /**
     * Every constructor hands the application context to the superclass, so dialogs use the
     * activity set through setActivity instead.
     */
    public NttWebView(Context context) {
        super(context.getApplicationContext());
    }

    public NttWebView(Context context, AttributeSet attrs) {
        super(context.getApplicationContext(), attrs);
    }

    public NttWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context.getApplicationContext(), attrs, defStyleAttr);
    }

    @Override
    public void loadDefaultConfig() {
        super.loadDefaultConfig();

        WebSettings webSettings = getSettings();
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        this.setWebViewClient(mViewClient);
        this.setWebChromeClient(mChromeClient);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void setOnSslErrorExitCallback(Runnable callback) {
        this.sslExitCallback = callback;
    }

    public void setOnWebViewCallback(OnWebViewCallback onWebViewCallback) {
        this.webViewCallback = onWebViewCallback;
    }

    private WebChromeClient mChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (progressBar != null) {
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        }
    };

    private WebViewClient mViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.debug("HOST_PAGE_WEB_VIEW", "onPageStarted, url = " + url
                    + ", isConnected = " + NetworkUtils.isConnected(activity)
                    + ", mOnWebViewCallback = " + webViewCallback);
            super.onPageStarted(view, url, favicon);
        }


        /**
         * 加载失败回调
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Logger.debug("HOST_PAGE_WEB_VIEW", "onReceivedError, isConnected = "
                    + NetworkUtils.isConnected(activity) + ", mOnWebViewCallback = " + webViewCallback);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return;
            }
            // webViewCallback must be set before any load fails, because it is called without a
            // null check. An empty page then replaces the failed one.
            webViewCallback.onLoadFailed();
            NttWebView.this.loadData("", "text/html", "UTF-8");
        }

        /**
         * 加载失败回调
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            Logger.debug("HOST_PAGE_WEB_VIEW", "onReceivedError, isConnected = "
                    + NetworkUtils.isConnected(activity) + ", mOnWebViewCallback = " + webViewCallback);
            // Only main-frame failures bring up the error layout; failed subresources such as
            // images are ignored.
            if (request.isForMainFrame()) {
                webViewCallback.onLoadFailed();
                NttWebView.this.loadData("", "text/html", "UTF-8");
            }
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            Logger.error("HOST_PAGE_WEB_VIEW", "onReceivedSslError");
            // The SSL error is never bypassed: the load is cancelled before anything else happens.
            handler.cancel();
            final Activity activity = NttWebView.this.activity;
            if (activity == null || activity.isFinishing()) {
                //界面被销毁了
                return;
            }
            // The prompt is built once and reused for later SSL errors, so it stays tied to the
            // activity set at first use.
            if (sslErrorDialog == null) {
                sslErrorDialog = new CommonDialog2(NttWebView.this.activity);
                sslErrorDialog.setTitleText(activity.getString(R.string.vivo_union_web_ssl_error_title));
                sslErrorDialog.setContentText(activity.getString(R.string.vivo_union_web_ssl_error_content));
                sslErrorDialog.setGravity(Gravity.CENTER_HORIZONTAL);
                sslErrorDialog.setCancelable(false);
                sslErrorDialog.setNegativeButton(R.string.vivo_union_web_ssl_error_exit, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sslErrorDialog.cancel();
                        // Exit runs the owner's callback, which NttPaymentPage points at its
                        // back-key confirmation. Without one, the activity's own back handling
                        // runs.
                        if (sslExitCallback != null) {
                            sslExitCallback.run();
                        } else {
                            activity.onBackPressed();
                        }
                    }
                });
            }
            sslErrorDialog.show();
        }
    };

}
