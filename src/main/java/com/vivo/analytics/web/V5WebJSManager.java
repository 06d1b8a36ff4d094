/*
 * Bridges a page in the imported non-platform WebView and the analytics code. bindWebView exposes
 * this object to page scripts as reportCommand. The page then calls invokeLocal to run a command
 * through CommandFactory, or processEvent to encode event data. The same object serves as the
 * commands' callback, calling page functions on error or showing debug toasts.
 */
package com.vivo.analytics.web;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.vivo.analytics.core.log.VivoLog;
import com.vivo.v5.webkit.WebView;

/**
 * 担任JS（网页）与Java（本地）调用的桥梁，同一APP内每个窗口注入一个Manager --
 * 1.绑定WebView,移除WebView 2.提供给WebView一个的待注入的Java Object --
 * 无论是WebJSManager，还是CommandFactory，都会为BaseCommand提供一个
 * OnCommandExcuteCallback 3.在接收到网页的回调时，执行SDK本地方法
 *
 */
public class V5WebJSManager implements BaseReportCommand.OnCommandExcuteCallback, JSInterface {
    private static final String TAG = "V5WebJSManager";
    private static final String JS_INTERFACE_NAME = "reportCommand";
    private WebView webView;

    /**
     * 绑定WebView
     */
    public void bindWebView(WebView webView) {
        this.webView = webView;
        if (this.webView != null) {
            // Scripts are enabled first so the page can reach the interface registered next.
            this.webView.getSettings().setJavaScriptEnabled(true);
            // Java通过调用这个方法,向Javascript注册一个调用Java的接口
            this.webView.addJavascriptInterface(this, JS_INTERFACE_NAME);
        }
    }

    /**
     * 移除WebView
     *
     */
    public void unbindWebView(WebView webview) {
        try {
            if (null != webview) {
                // Acts only on the view passed in; the stored view is kept, so later callbacks
                // still use it.
                webview.removeJavascriptInterface(JS_INTERFACE_NAME);
            }
        } catch (Exception e) {
            if (VivoLog.LOG_ENABLED) {
                VivoLog.error(TAG, "remove()", e);
            }
        }
    }

    @Override
    @JavascriptInterface
    public void invokeLocal(String fun, String params) {
        if (VivoLog.LOG_ENABLED) {
            VivoLog.info(TAG, "invokeLocal() enter,---funName: " + fun);
        }
        // Needs a prior bindWebView with a non-null view, since the context comes from the stored
        // view.
        CommandFactory.getInstance().createAndExecute(webView.getContext(), fun, params, this);
    }

    @Override
    @JavascriptInterface
    public String processEvent(String eventStr, int eventType, boolean compress, boolean encrypt, String extras) {
        return JsEventProcessor.encodeEvent(webView.getContext(), eventStr, eventType, compress, encrypt, extras);
    }

    @Override
    public void catchErrorByLocal() {
        Log.d(TAG, "catchErrorByLocal()");
        if (VivoLog.LOG_ENABLED) {
            // Called from executeCommand, which the base command posts to the main thread, so the
            // toast is shown from there.
            Toast.makeText(webView.getContext(), "catch error by local !!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 如果使用的是网页端的异常捕获， 这里将调用网页的回调
     * @param catchErrorFun
     */
    @Override
    public void catchErrorByWeb(String catchErrorFun) {
        Log.d(TAG, "catchErrorByWeb");
        if (!TextUtils.isEmpty(catchErrorFun) && null != webView) {
            // For example, onErr becomes the URL javascript:onErr(), which calls that page
            // function with no arguments.
            webView.loadUrl("javascript:" + catchErrorFun + "()");
        }
    }

    @Override
    public void showWebErrorMsg(String errorMsg) {
        Log.d(TAG, "showWebErrorMsg");
        if (VivoLog.LOG_ENABLED) {
            Toast.makeText(webView.getContext(), "catch error by web!!" + errorMsg, Toast.LENGTH_SHORT).show();
        }
    }

}
