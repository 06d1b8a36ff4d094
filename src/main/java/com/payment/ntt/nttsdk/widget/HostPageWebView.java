package com.payment.ntt.nttsdk.widget;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URISyntaxException;

public class HostPageWebView extends WebView {
    private static final String TAG = "HOST_PAGE_WEB_VIEW";

    public HostPageWebView(Context context) {
        // Passing the application context keeps the view from holding the activity that inflated
        // it, which is also why launched intents need a new task below.
        super(context.getApplicationContext());
    }

    public HostPageWebView(Context context, AttributeSet attrs) {
        super(context.getApplicationContext(), attrs);
    }

    public HostPageWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context.getApplicationContext(), attrs, defStyleAttr);
    }

    public void loadDefaultConfig() {
        // Get the web view settings instance
        WebSettings settings = this.getSettings();

        // Enable java script in web view
        settings.setJavaScriptEnabled(true);

        // Set default viewport mode
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // Zoom support
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // Pinch zoom stays active; only the overlay buttons are hidden.
        settings.setDisplayZoomControls(false);

        Log.i(TAG, "loading default value");

        //ADB console messages
        this.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                Log.d("console log: ", message + " -- From line "
                        + lineNumber + " of "
                        + sourceID);
            }
        });

        // For supporting intent scheme
        this.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("intent://")) {
                    try {
                        Context context = view.getContext();
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

                        if (intent != null) {
                            // A page may open only what a browser may: no named component, no selector
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            // The view runs on the application context, which starts activities in a new task
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Stops the current load before handing the link off, so the view is
                            // not still fetching while an app opens or the fallback loads.
                            view.stopLoading();

                            PackageManager packageManager = context.getPackageManager();
                            // MATCH_DEFAULT_ONLY keeps only activities that declare the default
                            // category, the ones startActivity can reach for an implicit intent.
                            ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                            if (info != null) {
                                context.startActivity(intent);
                            } else {
                                view.loadUrl(intent.getStringExtra("browser_fallback_url"));
                            }

                            return true;
                        }
                    } catch (URISyntaxException e) {
                        Log.e(TAG, "Can't resolve intent://", e);
                    }
                }

                // Reached for any other scheme and when parsing fails, leaving the view to load
                // the URL normally.
                return false;
            }
        });
    }
}
