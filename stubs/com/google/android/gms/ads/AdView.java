/* Stand-in for the Google Mobile Ads SDK (not served by any registry here): the banner view. */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String unitId) {
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.MAIN.post(() -> {
            if (listener == null) {
                return;
            }
            if (AdRequest.noFill) {
                listener.onAdFailedToLoad(LoadAdError.NO_FILL);
            } else {
                listener.onAdLoaded();
            }
        });
    }
}
