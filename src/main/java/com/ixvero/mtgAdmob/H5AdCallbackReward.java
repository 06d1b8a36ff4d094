/*
 * Callback contract for rewarded ad events that the ad manager reports back to its callers.
 */
package com.ixvero.mtgAdmob;

public interface H5AdCallbackReward {

    void onRewardedAdFailedToLoad();

    void onRewardedAdLoaded();

    void onRewardedAdClosed();

    void onRewardedAdOpened();

    void onRewardedAdClick();
}
