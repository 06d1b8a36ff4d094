/*
 * Chrome client for the game WebView that swaps failed pages for the local error asset and refuses
 * page permission requests. Below Android 6.0 it spots failure from the page title, and on 4.4 and
 * later it also checks the loaded HTML once progress reaches 100.
 */
package com.ixvero.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class WebChromClientImp extends WebChromeClient {
    @Override
    public Bitmap getDefaultVideoPoster() {
        super.getDefaultVideoPoster();
        return super.getDefaultVideoPoster();
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (title != null) {
                // The title is lowercased, so the keyword checks ignore case, and any title
                // containing 404, 500 or error matches, so a title like "Error Hunter" would also
                // trigger the swap.
                String webTitle = title.toLowerCase();

                if (webTitle.contains("404") || webTitle.contains("500") || webTitle.contains("error")
                        || webTitle.contains("page not found") || webTitle.contains("net::err") || webTitle.contains("webpage not available")) {
                    if (view != null) {
                        view.loadUrl("about:blank");
                        view.loadUrl(HGameUtil.ERROR_HTML);
                    }
                }
            }
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);

        if (newProgress == 100) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (view != null) {
                    // Reads the document's inner HTML; this check is case-sensitive and matches
                    // only the uppercase net::ERR marker.
                    view.evaluateJavascript("javascript:document.getElementsByTagName('html')[0].innerHTML", new ValueCallback<String>() {
                        public void onReceiveValue(String html) {
                            if (view != null && html != null && html.contains("net::ERR")) {
                                view.loadUrl("about:blank");
                                view.loadUrl(HGameUtil.ERROR_HTML);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onPermissionRequest(final PermissionRequest request) {


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above every resource request from the page, such as camera or
            // microphone, is denied; below that, nothing is called.
            request.deny();

        }
    }
}
