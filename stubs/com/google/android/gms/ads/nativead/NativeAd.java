/* Stand-in for the Google Mobile Ads SDK (not served by any registry here): a loaded native ad,
 * whose assets name the ad unit it was loaded for. */
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class NativeAd {
    private final String unitId;

    public NativeAd(String unitId) {
        this.unitId = unitId;
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    public interface Image {
        Drawable getDrawable();
    }

    public String getHeadline() {
        return "Ad " + unitId;
    }

    public String getBody() {
        return "Native ad of " + unitId;
    }

    public String getCallToAction() {
        return "Open";
    }

    public Image getIcon() {
        return () -> new ColorDrawable(0xff888888);
    }

    public void destroy() {
    }
}
