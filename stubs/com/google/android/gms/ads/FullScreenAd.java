/* Stand-in for the Google Mobile Ads SDK (not served by any registry here): a full screen ad (rewarded or app open):
 * show() opens it, earns the reward and closes it, each on the main looper; a test may set {@link #showFails}. */
package com.google.android.gms.ads;

import android.app.Activity;

import com.google.android.gms.ads.rewarded.RewardItem;

public abstract class FullScreenAd {
    /** When true, show() fails to show the ad full screen. */
    public static boolean showFails = false;

    private FullScreenContentCallback callback;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    protected void showAd(Activity activity, OnUserEarnedRewardListener rewardListener) {
        AdRequest.MAIN.post(() -> {
            if (showFails) {
                if (callback != null) {
                    callback.onAdFailedToShowFullScreenContent(new AdError(0, "The ad failed to show."));
                }
                return;
            }
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
            }
            if (rewardListener != null) {
                rewardListener.onUserEarnedReward(new RewardItem() {
                });
            }
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }

    protected static boolean fill() {
        return !AdRequest.noFill;
    }

    protected static void post(Runnable runnable) {
        AdRequest.MAIN.post(runnable);
    }

    protected static LoadAdError noFillError() {
        return LoadAdError.NO_FILL;
    }
}
