/*
 * Builds and starts a native ad load with the Mobile Ads SDK and reports the loaded ad, a load
 * failure or a click to a caller-supplied callback; no view is created. Each call builds its own
 * AdLoader and request, so calls are independent and nothing is cached between them.
 */
package com.ixvero.mtgAdmob;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAd;

/**
 * 原生广告加载类，并没有提供广告容器，
 * 只是封装了加载广告的操作与参数
 */
public class H5AdMobNativeAdTool {

    /**
     * Eagerly created singleton; refreshNativeAdH5 is static and does not use it.
     */
    private static H5AdMobNativeAdTool ourInstance = new H5AdMobNativeAdTool();

    public static H5AdMobNativeAdTool getInstance() {
        return ourInstance;
    }

    private H5AdMobNativeAdTool() {

    }

    public interface ShowNativeAdCallback {
        void showUnifiedNativeAdLoaded(NativeAd nativeAd);

        void onAdFailed();

        void onAdClicked();

        void onAdOpened();

    }

    /**
     * Returns an empty Bundle; the load path below does not call it.
     */
    public Bundle build() {
        return new Bundle();
    }

    //只做加载广告任务，并反馈结果
    public static void refreshNativeAdH5(Context context, String unitId, int type, final ShowNativeAdCallback showAdLoadedlintener) {
        // Invalid input returns silently without any callback, so a caller waiting on the result
        // never hears back.
        if (context == null || unitId == null || unitId.equals("")) {
            return;
        }
        int finalType = type;
        // Only type 1 is singled out: 1 becomes ratio value 2, while 0, 2 or any other value
        // becomes 3.
        if (type == 1) {
            finalType = 2;
        } else {
            finalType = 3;
        }
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setMediaAspectRatio(finalType).build();
        AdLoader adLoader = new AdLoader.Builder(context, unitId).withNativeAdOptions(adOptions).forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd ad) {
                if (showAdLoadedlintener != null) {
                    showAdLoadedlintener.showUnifiedNativeAdLoaded(ad);
                }

            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // The failure is logged with the SDK error before the caller is told, and the
                // caller gets only a bare signal.
                super.onAdFailedToLoad(adError);
                Log.e("zjx", "原生广告加载失败" + adError.toString());
                if (showAdLoadedlintener != null) {
                    showAdLoadedlintener.onAdFailed();
                }
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                if (showAdLoadedlintener != null) {
                    showAdLoadedlintener.onAdClicked();
                }
            }

        }).build();

        AdRequest adRequest = new AdRequest.Builder().build();
        adLoader.loadAd(adRequest);

    }


}
