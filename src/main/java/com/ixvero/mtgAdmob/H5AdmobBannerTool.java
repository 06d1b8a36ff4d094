/*
 * Creates an adaptive anchored banner sized to the screen width, loads it, and hands the AdView to
 * a callback once it has loaded. A new AdView is made on each call and is passed to the caller
 * only on success, so adding it to a layout is the caller's job.
 */
package com.ixvero.mtgAdmob;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

/**
 * 加载广告以后，将反馈结果回调，根据实际需求去覆写
 */
public class H5AdmobBannerTool {
    public interface ShowBannerAdCallback {
        void showBannerAdLoaded(AdView adView);

        void onAdFailed();

        void onAdClicked();
    }

    /**
     * A null activity or an empty unit ID returns with no callback.
     */
    public static void refreshBannerAd(Activity activity, String unitId, final ShowBannerAdCallback showBannerAdCallback) {
        if (activity == null || unitId == null || unitId.equals("")) {
            return;
        }
        // Final so the listener can hand this same view back on load.
        final AdView mBannerView = new AdView(activity);
        mBannerView.setAdUnitId(unitId);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The size must be set before loadAd, because the SDK will not load an AdView that has no
        // size.
        mBannerView.setAdSize(getAdSize(activity));
        mBannerView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                if (showBannerAdCallback != null) {
                    showBannerAdCallback.onAdFailed();

                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (showBannerAdCallback != null) {
                    showBannerAdCallback.showBannerAdLoaded(mBannerView);
                }

            }

            @Override
            public void onAdOpened() {
                // Opening the ad is reported to the caller as a click.
                super.onAdOpened();
                if (showBannerAdCallback != null) {
                    showBannerAdCallback.onAdClicked();
                }
            }
        });
        mBannerView.loadAd(adRequest);
    }

    public H5AdmobBannerTool() {
    }

    /**
     * Returns an empty Bundle; refreshBannerAd does not use it.
     */
    public Bundle build() {
        return new Bundle();
    }

    private static AdSize getAdSize(Activity activity) {
        // Determine the screen width to use for the ad width.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts the pixel width to a density-independent width and truncates it: 1080 px at
        // density 2.75 gives 392.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

}
