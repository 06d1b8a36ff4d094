/*
 * Callbacks the JavaScript bridge invokes on the main thread so its implementer can react to page
 * events, ad results and banner visibility.
 */
package com.ixvero.activity;

import android.view.View;

public interface HandleDrawImp {
     void getDrawPicBaseUrl(String baseUrl);

     void handleLog(String json);

     void registerAccount();

     void gameOver();

     void exitGame();

     void finishSplash();

     void handleAdResult(String json,String callbackFunc);

     void showBannerAd(View adView,String position);

     void hideBannerAd();
}
