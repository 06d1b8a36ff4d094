/*
 * Callback contract for banner results: a loaded view with a type string, clicks, and failure.
 */
package com.ixvero.mtgAdmob;

import android.view.View;

public interface H5AdCallbackBanner {
    void showBannerAdLoaded(View view,String type);

    void onAdClicked(String type);

    void onAdFailed();

}
