/*
 * Static entry points that route rewarded and native ad requests to the shared reward tool and the
 * native loader, each with a fixed unit ID string. Every method wraps the caller's callback in an
 * adapter that checks it for null before forwarding, so callers may pass null to ignore events.
 * Preloading and showing a reward use the same unit ID, which lets showReward reuse an ad cached
 * by preloadReward within its freshness window.
 */
package com.ixvero.mtgAdmob;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

public class H5ADManager {

        /**
         * Only the load outcome reaches the caller here. The reward tool keeps a single callback
         * slot, so a later showReward replaces this adapter with its own.
         */
        public static void preloadReward(Activity activity,
                                     H5AdCallbackReward callback) {

            H5AdmobRewardTool.getInstance()
                    .preloadReward(activity, "YOUR_REWARDED_AD_UNIT_ID"
                    , new H5AdmobRewardTool.AdmobRewardCallback() {
                        @Override
                        public void onRewardedAdFailedToLoad() {
                            if (callback != null) {
                                callback.onRewardedAdFailedToLoad();
                            }
                        }

                        @Override
                        public void onRewardedAdLoaded() {
                            if (callback != null) {
                                callback.onRewardedAdLoaded();

                            }
                        }

                        // Open and close are dropped for preload callers, because preloadReward
                        // clears the pending-show flag and this path never shows the ad.
                        @Override
                        public void onRewardedAdClosed() {

                        }

                        @Override
                        public void onRewardedAdOpened() {

                        }
                    });
    }

        /**
         * Forwards all four events. When a fresh cached ad exists it is shown at once and no
         * loaded event fires; otherwise loaded fires before the ad opens. A failure to show is
         * also reported through onRewardedAdFailedToLoad.
         */
        public static void showReward(Activity activity,
                                  H5AdCallbackReward callback) {

            H5AdmobRewardTool.getInstance()
                    .showReward(activity, "YOUR_REWARDED_AD_UNIT_ID"
                    , new H5AdmobRewardTool.AdmobRewardCallback() {
                        @Override
                        public void onRewardedAdFailedToLoad() {
                            if (callback != null) {
                                callback.onRewardedAdFailedToLoad();
                            }
                        }

                        @Override
                        public void onRewardedAdLoaded() {
                            if (callback != null) {
                                callback.onRewardedAdLoaded();
                            }
                        }

                        @Override
                        public void onRewardedAdClosed() {
                            if (callback != null) {
                                callback.onRewardedAdClosed();
                            }
                        }

                        @Override
                        public void onRewardedAdOpened() {
                            if (callback != null) {
                                callback.onRewardedAdOpened();
                            }
                        }
                    });
    }

    /**
     * 加载原生
     */
    public static void showAdaH5SplashNativeAd(Context context, int type, H5AdCallbackNative loadNativeWithResultCallback) {
        // The type is passed through unchanged, and the native tool maps 1 to one media aspect
        // ratio and every other value to another. If context is null, no callback fires at all.
        H5AdMobNativeAdTool.refreshNativeAdH5(context, "YOUR_NATIVE_AD_UNIT_ID", type, new H5AdMobNativeAdTool.ShowNativeAdCallback() {
            @Override
            public void showUnifiedNativeAdLoaded(NativeAd nativeAd) {
                if (loadNativeWithResultCallback != null) {
                    loadNativeWithResultCallback.onAdmobNativeAdLoaded(nativeAd);
                }

            }

            @Override
            public void onAdFailed() {
                if (loadNativeWithResultCallback != null) {
                    loadNativeWithResultCallback.onLoadAdFailed();
                }
            }

            @Override
            public void onAdClicked() {
                if (loadNativeWithResultCallback != null) {
                    loadNativeWithResultCallback.onAdClicked();
                }
            }

            @Override
            public void onAdOpened() {
                if (loadNativeWithResultCallback != null) {
                    loadNativeWithResultCallback.onAdOpened();
                }
            }
        });
    }
}
