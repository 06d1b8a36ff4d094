/*
 * Keeps at most one rewarded ad in memory and coordinates loading and showing it through state
 * shared in a single instance. preloadReward loads an ad and stamps its load time so it stays
 * usable for 30 minutes. showReward shows that cached ad, waits for a load already in flight, or
 * starts a new load flagged to show as soon as it arrives. A zero load time means there is no
 * usable cache: it is zeroed while loading and when an ad is shown. Events go to one callback slot
 * that each preload or show call replaces and that clearAllData empties.
 */
package com.ixvero.mtgAdmob;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class H5AdmobRewardTool {


    /**
     * The single cached ad; it is set only on load success and nulled by clearAllData after a
     * failed load, a failed show or a dismissal.
     */
    private RewardedAd mRewardedAd;

    /* 是否正在加载激励 */
    private boolean isRewardLoading;

    /* 是否需要显示激励 */
    private boolean isShouldShowingReward;

    //最后加载激励成功的时间
    private long lastRewardLoadedTime;

    private H5AdmobRewardTool() {
    }

    /**
     * Holder class: the instance is created on the first getInstance call, and class
     * initialisation makes it unique across threads.
     */
    private static final class ClassHolder {
        private static final H5AdmobRewardTool ADMOB_REWARD_UTIL = new H5AdmobRewardTool();
    }

    public static H5AdmobRewardTool getInstance() {
        return ClassHolder.ADMOB_REWARD_UTIL;
    }

    /**
     * Resets both flags first, so a preload cancels any pending show. If a load is already running
     * and no fresh ad is cached, a second load is started.
     */
    public void preloadReward(Activity activity, String unitId, AdmobRewardCallback callback) {
        isShouldShowingReward = false;
        isRewardLoading = false;
        //此处需要判断，当没有缓存或者缓存已经过期的情况下，才进行清除并加载
        if (mRewardedAd == null || !isRewardNotExpired()) {
            clearAllData();
            //赋值
            admobRewardCallback = callback;
            loadReward(activity,unitId);
        } else {
            admobRewardCallback = callback;
            // A fresh cached ad is reported as loaded without a new request, unless the activity
            // is finishing or destroyed.
            if (admobRewardCallback != null && !activity.isFinishing() && !activity.isDestroyed()) {
                admobRewardCallback.onRewardedAdLoaded();
            }
        }
    }

    public void showReward(Activity activity, String unitId, AdmobRewardCallback callback) {
        //有可展示的缓存且没过期
        if (mRewardedAd != null && isRewardNotExpired()) {
            Log.e("zjx", "showReward: 有缓存，未过期直接展示");
            isShouldShowingReward = true;
            admobRewardCallback = callback;
            showRewardAndCallback(activity);
            //没有缓存或者缓存过期
        } else if (mRewardedAd == null || ((lastRewardLoadedTime == 0) || !isRewardNotExpired())) {
            //这里需要判断是否是正在加载，如果是则等待加载完毕，不再加载
            if (isRewardLoading) {
                // The running load's onAdLoaded sees the flag and shows the ad, reporting to this
                // callback.
                isShouldShowingReward = true;
                admobRewardCallback = callback;
                Log.e("zjx", "showReward: 正在加载中，isRewardLoading=" + isRewardLoading);
                //如果不是在加载则重新加载
            } else {
                Log.e("zjx", "showReward: 无缓存，或缓存过期，也不是正在loading，重新请求广告");
                // clearAllData also empties the callback slot, so the callback is assigned after
                // it.
                clearAllData();
                isShouldShowingReward = true;
                admobRewardCallback = callback;
                loadReward(activity,unitId);
            }

        }
    }

    private void loadReward(Activity activity,String unitId) {
        isRewardLoading = true;
        // Zeroed so the cache reads as stale until this load succeeds.
        lastRewardLoadedTime = 0;
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(activity, unitId
                , adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // The caller is told before clearAllData runs, because clearAllData nulls
                        // the callback.
                        if (admobRewardCallback != null && !activity.isFinishing() && !activity.isDestroyed()) {
                            admobRewardCallback.onRewardedAdFailedToLoad();
                        }
                        isRewardLoading = false;
                        //失败代表着这个状态是没有缓存的，将广告信息清空，从头开始，不管是preload还是show。
                        clearAllData();
                    }

                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        super.onAdLoaded(rewardedAd);
                        mRewardedAd = rewardedAd;

                        if (admobRewardCallback != null && !activity.isFinishing() && !activity.isDestroyed()) {
                            admobRewardCallback.onRewardedAdLoaded();
                        }

                        isRewardLoading = false;
                        // A pending show uses the ad now and leaves the time at zero; otherwise
                        // the time is stamped, which starts the 30-minute window.
                        if (isShouldShowingReward) {
                            showRewardAndCallback(activity);
                        } else {
                            lastRewardLoadedTime = System.currentTimeMillis();
                        }
                    }
                });

    }

    private void showRewardAndCallback(Activity activity) {
        // Zeroing marks the ad as used, so a later showReward treats it as stale and loads a new
        // one.
        lastRewardLoadedTime = 0;
        if (mRewardedAd != null) {
            mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    if (admobRewardCallback != null && !activity.isFinishing() && !activity.isDestroyed()) {
                        admobRewardCallback.onRewardedAdClosed();
                    }
                    // Dismissal consumes the ad and resets all state for the next load.
                    clearAllData();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    if (admobRewardCallback != null && !activity.isFinishing() && !activity.isDestroyed()) {
                        // A failure to show is reported as a load failure.
                        admobRewardCallback.onRewardedAdFailedToLoad();
                    }
                    clearAllData();
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                    if (admobRewardCallback != null && !activity.isFinishing() && !activity.isDestroyed()) {
                        admobRewardCallback.onRewardedAdOpened();
                    }
                }
            });

            mRewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {

                }
            });
        } else {
            // Having no ad to show is reported as a load failure.
            if (admobRewardCallback != null && !activity.isFinishing() && !activity.isDestroyed()) {
                admobRewardCallback.onRewardedAdFailedToLoad();
            }
        }

    }

    /**
     * 清空数据
     */
    public void clearAllData() {
        isShouldShowingReward = false;
        isRewardLoading = false;
        mRewardedAd = null;
        lastRewardLoadedTime = 0;
        removeCallback();
    }

    /**
     * 解绑回调
     */
    public void removeCallback() {
        admobRewardCallback = null;
    }

    //判断广告是否过期(30min)
    private boolean isRewardNotExpired() {
        // Example: an ad loaded at time T and checked at T plus 29 minutes gives true, and at T
        // plus 30 minutes gives false; a zero time always gives false.
        return lastRewardLoadedTime != 0 && (System.currentTimeMillis() - lastRewardLoadedTime) < 30 * 60 * 1000L;
    }

    /**
     * Single callback slot shared by preload and show; each call overwrites the previous caller's
     * callback.
     */
    private AdmobRewardCallback admobRewardCallback;

    public interface AdmobRewardCallback {

        void onRewardedAdFailedToLoad();

        void onRewardedAdLoaded();

        void onRewardedAdClosed();

        void onRewardedAdOpened();
    }
}
