// Stand-in for the vivo V5 browser kernel's com.vivo.v5.webkit.WebView (not on Maven): the platform WebView.
package com.vivo.v5.webkit;

import android.content.Context;

public class WebView extends android.webkit.WebView {
    public WebView(Context context) {
        super(context);
    }
}
