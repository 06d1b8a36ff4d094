package com.payment.ntt.nttsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class UPIWebView extends HostPageWebView {
    public UPIWebView(Context context) {
        super(context.getApplicationContext());
    }

    public UPIWebView(Context context, AttributeSet attrs) {
        super(context.getApplicationContext(), attrs);
    }

    public UPIWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context.getApplicationContext(), attrs, defStyleAttr);
    }

    @Override
    public void loadUrl(String url) {
        // Get the web view settings instance
        WebSettings settings = this.getSettings();
        // Enable java script in web view
        settings.setJavaScriptEnabled(true);
        settings.setAllowUniversalAccessFromFileURLs(false);

        //ADB console messages
        this.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                Log.d("console log: ", message + " -- From line "
                        + lineNumber + " of "
                        + sourceID);
            }
        });

        // Block every navigation started from the loaded page
        this.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });

        // Runs last so the blocking client is already in place when the page begins to load.
        super.loadUrl(url);
    }
}
