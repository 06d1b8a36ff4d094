/*
 * Hosts a payment page in a WebView, configures it for JavaScript, DOM storage, cookies and popup
 * windows, and reports page events through two callbacks. Callers wire it up with setActivity,
 * setProgressBar, setMultipleWindowLayout and the callback setters, then call configure, which
 * applies the settings and picks one of two chrome clients from the order's channel and method.
 * The shared webViewClient watches navigation: a completion URL fires PayCompleteCallback,
 * main-frame load failures fire WebViewCallback, and SSL errors cancel the load and raise a
 * dialog. Popup windows opened by the page are held in a single popupWebView field and torn down
 * by closePopup.
 */
package com.vivo.unionpay.embedded.pay.payment.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.vivo.unionpay.embedded.pay.R;
import com.vivo.unionpay.embedded.pay.core.customview.CommonDialog2;
import com.vivo.unionpay.embedded.pay.payment.data.OrderInfo;
import com.vivo.unionpay.util.Logger;
import com.vivo.unionpay.util.NetworkUtils;

/**
 * @Description:通用的WebView
 */

public class CommonWebView extends WebView {

    /**
     * Must be set before the page opens a popup, because onCreateWindow builds the popup WebView
     * from it; the SSL handler skips its dialog while it is null or finishing.
     */
    private Activity activity;
    /**
     * Run by the SSL dialog's exit button; when null, the button falls back to the activity's
     * onBackPressed.
     */
    private Runnable exitCallback;

    private WebViewCallback webViewCallback;

    /**
     * Receives the URL of a failed main-frame load, or of any failed load on releases before API
     * 23.
     */
    public interface WebViewCallback{
        void onLoadError(String url);
    }

    private PayCompleteCallback payCompleteCallback;

    /**
     * Called when navigation reaches a URL containing the trade-complete path.
     */
    public interface PayCompleteCallback{
        void onPayComplete();
    }

    private ProgressBar progressBar;
    /**
     * Created on the first SSL error and reused for later ones, so at most one such dialog is
     * built per view.
     */
    private CommonDialog2 sslErrorDialog = null;
    /**
     * Parent that chromeClient adds popup windows to and shows; it must be set before the page
     * opens a window.
     */
    private RelativeLayout popupContainer;
    /**
     * Holds only the most recent popup; a second window.open replaces the reference.
     */
    private WebView popupWebView;

    public CommonWebView(Context context) {
        super(context);
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Enables window.open support, applies the shared settings (which also clear cookies for this
     * view) and installs webViewClient. It then picks popupChromeClient when the method is "MoMo
     * Wallet" on any channel, or "U Mobile" on "codapay", and chromeClient otherwise. Example:
     * channel "codapay" with method "U Mobile" gets popupChromeClient, while channel "dlocal" with
     * method "U Mobile" gets chromeClient. A null orderInfo also gets chromeClient.
     */
    public void configure(OrderInfo orderInfo){
        Logger.info("CommonWebView", "Loading default value");
        WebSettings webSettings = getSettings();
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // Set whether JS can automatically open a window
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // support window.open
        webSettings.setSupportMultipleWindows(true);

        applySettings(this,webSettings);
        setWebViewClient(webViewClient);
        if(orderInfo != null
                && (
                "MoMo Wallet".equals(orderInfo.getPayMethod())
                || ("codapay".equals(orderInfo.getPayChannel()) && "U Mobile".equals(orderInfo.getPayMethod()))
                )){
            setWebChromeClient(popupChromeClient);
        }else{
            setWebChromeClient(chromeClient);
        }
    }
    /**
     * Applies the same script, storage, zoom and viewport settings to whichever WebView is passed,
     * so popups behave like the main page; third-party cookies are enabled for that specific view.
     */
    public void applySettings(final WebView view,WebSettings webSettings){
        // A new payment page starts without cookies; its popup windows keep the page's session
        if (view == this) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        }
        webSettings.setDomStorageEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(view,true);
        // Set whether to automatically load the image
        webSettings.setLoadsImagesAutomatically(true);
        //Set the page to be in the same proportion as the screen, and not exceed the range
        webSettings.setLoadWithOverviewMode(true);
        // Enable JavaScript
        webSettings.setJavaScriptEnabled(true);

        // Set can support zoom
        webSettings.setSupportZoom(true);

        // Set the built-in zoom control. If it is false, zooming is disabled
        webSettings.setBuiltInZoomControls(true);

        //Set the PageView to support the value specified in the webview meta, and set the window using a wide viewport
        webSettings.setUseWideViewPort(true);
    }

    public void setActivity(Activity activity){
        this.activity = activity;
    }

    public void setOnSslErrorExitCallback(Runnable runnable){
        exitCallback = runnable;
    }

    public void setProgressBar(ProgressBar progressBar){
        this.progressBar = progressBar;
    }

    public void setMultipleWindowLayout(RelativeLayout popupContainer){
        this.popupContainer = popupContainer;
    }

    /**
     * Default chrome client: drives the progress bar and shows popup windows inside
     * popupContainer.
     */
    private WebChromeClient chromeClient = new WebChromeClient(){
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress runs from 0 to 100. A value of 100 hides the bar, and any other value shows
            // the bar at that value, so 40 shows it at 40. Nothing happens when no bar was set.
            if (progressBar != null){
                if(newProgress == 100){
                    progressBar.setVisibility(View.GONE);
                }else{
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        }
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            Logger.info("CommonWebView","Create a new Window"+resultMsg);
            // Built on the activity, not on this view's context, so activity must already be set.
            popupWebView = new WebView(activity);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            popupWebView.setLayoutParams(layoutParams);
            // The popup gets the same settings and the same webViewClient, so completion URLs and
            // SSL errors inside it are handled identically. It also gets this same chrome client,
            // so windows it opens are nested the same way.
            attachClients(popupWebView, this);
            // Add a new view to the popupContainer
            popupContainer.setVisibility(VISIBLE);
            popupContainer.addView(popupWebView);
            // Set the current window as the destination of the new view
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(popupWebView);
            // Ask the browser to continue handling this operation
            resultMsg.sendToTarget();

            // Returning true tells WebView the window was created and handed over.
            return true;
        }
        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
            Logger.info("CommonWebView","close current window");
            // The container is hidden and the view detached before closePopup destroys it, so a
            // destroyed view is not left in the layout.
            if(popupWebView != null){
                // Remove the corresponding view
                popupContainer.setVisibility(GONE);
                popupContainer.removeView(popupWebView);
                closePopup();
            }
        }
    };
    /**
     * Used for the order types chosen in configure. It gives popup views the shared settings only
     * and hands them to the page; it does not add them to popupContainer or attach clients, and it
     * does not track progress.
     */
    private WebChromeClient popupChromeClient = new WebChromeClient(){
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            Logger.info("CommonWebView","Create a new Window" + resultMsg);
            popupWebView = new WebView(activity);
            WebSettings newWebSettings = popupWebView.getSettings();
            applySettings(popupWebView,newWebSettings);

            // Set the current window as the destination of the new view
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(popupWebView);
            // Ask the browser to continue handling this operation
            resultMsg.sendToTarget();
            return true;
        }
        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
            Logger.info("CommonWebView","close current window");
            // Destroys the popup view without touching popupContainer.
            closePopup();
        }
    };

    /**
     * Shared by the main view and by popups created through chromeClient.
     */
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.info("CommonWebView","onPageStarted"
                    +", url = "+url
                    +", isConnected = "+ NetworkUtils.isConnected(activity)
                    +", mOnWebViewCallback = "+webViewCallback
            );
            super.onPageStarted(view, url, favicon);
            // Catches a completion URL whose load started without passing through
            // shouldOverrideUrlLoading, such as one given to loadUrl; payCompleteCallback must be
            // set before loading.
            if(url != null && (url.contains("/api/channel/trade/complete") || url.contains("/api/channel/trade/complete/dlocal") ||url.contains("/api/channel/trade/complete"))){
                Logger.info("CommonWebView","Payment completed, ready to query the payment result");
                payCompleteCallback.onPayComplete();
            }
        }

        // Older error callback; it carries no main-frame flag, so on releases before API 23 it
        // reports every failing URL.
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Logger.warn("CommonWebView","onReceivedError"
                    +", isConnected = "+ NetworkUtils.isConnected(activity)
                    +", errorCode = "+errorCode
                    +", description = "+description
                    +", failingUrl = "+failingUrl
            );
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Handled by onReceivedError(WebView, WebResourceRequest, WebResourceError)
            }else{
                webViewCallback.onLoadError(failingUrl);
            }
        }
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            Logger.warn("CommonWebView","onReceivedError"
                    +", isConnected = "+ NetworkUtils.isConnected(activity)
                    +", errorCode = "+error.getErrorCode()
                    +", description = "+error.getDescription()
                    +", failingUrl = "+request.getUrl().toString()
            );
            // Failures of subresources such as images or scripts are only logged; only a failed
            // main-frame document is passed to webViewCallback.
            if (request.isForMainFrame()) {
                webViewCallback.onLoadError(request.getUrl().toString());
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            if(url != null && (url.contains("/api/channel/trade/complete") || url.contains("/api/channel/trade/complete/dlocal") ||url.contains("/api/channel/trade/complete"))){
                Logger.info("CommonWebView","Payment completed, ready to query the payment result");
                payCompleteCallback.onPayComplete();
                return true;
            }
            else if(url != null && (url.startsWith("http:") || url.startsWith("https:"))) {
                return false;
            }
            else if(url != null && (( url.startsWith("gojek:") || url.startsWith("momo:")))){
                //Handling jump logic from scheme to GOJEK or WalletApp
                try {
                    // Launch failures, for example ActivityNotFoundException when no app handles
                    // the scheme, are caught and logged, leaving the page as it was.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    view.getContext().startActivity(intent);
                } catch (Exception e) {
                    Logger.error("CommonWebView","Exception" + e.getMessage());
                }
            }
            else if(url != null && url.startsWith("intent:")){
                try {
                    // URI_INTENT_SCHEME parses the action, package, extras and other fields of an
                    // intent: URL into an Intent.
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    // A page may open only what a browser may: no named component, no selector
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    view.getContext().startActivity(intent);
                } catch (Exception e) {
                    Logger.error("CommonWebView","Exception" + e.getMessage());
                }
            }

            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            Logger.error("CommonWebView","onReceivedSslError");
            // An untrusted certificate is never passed over: the load is refused
            handler.cancel();
            // The load is already cancelled, so without a usable activity the error ends here with
            // no dialog.
            if(activity == null || activity.isFinishing()){
                return;
            }
            if(sslErrorDialog == null){
                sslErrorDialog = new CommonDialog2(activity);
                sslErrorDialog.setTitleText(activity.getString(R.string.vivo_union_web_ssl_error_title));
                sslErrorDialog.setContentText(activity.getString(R.string.vivo_union_web_ssl_error_content));
                sslErrorDialog.setGravity(Gravity.CENTER_HORIZONTAL);
                // Not cancelable, so the user must pick one of the two buttons.
                sslErrorDialog.setCancelable(false);
                sslErrorDialog.setPositiveButton(R.string.vivo_union_web_ssl_error_continue, new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        // Only closes the dialog; the cancelled load is not retried.
                        sslErrorDialog.cancel();
                        Logger.info("CommonWebView","ssl error, stay on the page");
                    }
                });

                // Captured when the dialog is first built, so later SSL errors reuse this activity
                // even if setActivity is called again.
                final Activity innerActivity = activity;
                sslErrorDialog.setNegativeButton(R.string.vivo_union_web_ssl_error_exit, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sslErrorDialog.cancel();
                        if( exitCallback != null){
                            exitCallback.run();
                        }else{
                            innerActivity.onBackPressed();
                        }
                    }
                });
            }
            sslErrorDialog.show();
        }
    };

    /**
     * Gives a popup the shared settings, the shared webViewClient and the given chrome client; a
     * null view is ignored.
     */
    private void attachClients(WebView view, WebChromeClient webChromeClient) {
        if (view != null) {
            applySettings(view,view.getSettings());
            view.setWebViewClient(webViewClient);
            view.setWebChromeClient(webChromeClient);
        }

    }

    /**
     * Clears the popup's cache including disk files, its history and its form data, then destroys
     * it. destroy comes last because no other calls may be made on a WebView after it.
     */
    private void closePopup() {
        if (popupWebView != null) {
            popupWebView.clearCache(true);
            popupWebView.clearHistory();
            popupWebView.clearFormData();
            popupWebView.destroy();
        }
    }

    public void setOnWebViewCallback(WebViewCallback callback){
        webViewCallback = callback;
    }

    /**
     * Must be set before loading, because both completion paths invoke it directly.
     */
    public void setOnCompletePayCallback(PayCompleteCallback callback) {
        this.payCompleteCallback = callback;
    }
}
