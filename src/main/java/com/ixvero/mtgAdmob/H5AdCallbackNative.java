/*
 * Callback contract through which callers receive native ad load results, failures, clicks and
 * opens.
 */
package com.ixvero.mtgAdmob;

import com.google.android.gms.ads.nativead.NativeAd;

public interface H5AdCallbackNative {
    void onLoadAdFailed();

    void onAdmobNativeAdLoaded(NativeAd nativeAd);

    void onAdClicked();

    void onAdOpened();


}
