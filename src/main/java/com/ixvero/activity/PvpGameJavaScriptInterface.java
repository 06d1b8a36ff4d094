/*
 * Bridge object exposed to page JavaScript. WebView calls each @JavascriptInterface method on a
 * background thread, so each method wraps its work in a Runnable that runs at once on the main
 * looper or is posted there, then forwards to HandleDrawImp. Ad requests arrive as JSON strings,
 * are routed by ad_type and action to H5ADManager, and each SDK callback becomes a result JSON
 * copied from the request. That result goes back through handleAdResult together with the page's
 * jsCallbackFunc name. lastPicBase is the only field that changes after construction.
 */
package com.ixvero.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.ixvero.mtgAdmob.H5ADManager;
import com.ixvero.mtgAdmob.H5AdCallbackReward;

import org.json.JSONException;
import org.json.JSONObject;

public class PvpGameJavaScriptInterface {
    private Activity mActivity;
    private String mGameid;
    private final HandleDrawImp handleDrawImp;
    /**
     * mActivity is what the ad SDK calls receive. A null handleDrawImp makes page events no-ops,
     * while ad requests still reach H5ADManager but report no results.
     */
    public PvpGameJavaScriptInterface(String gameid, Activity context, HandleDrawImp handleDrawImp) {
        this.handleDrawImp = handleDrawImp;
        mActivity = context;
        mGameid = gameid;
    }

    /**
     * Last picture base URL sent by the page; it starts empty, and a repeated value returns early
     * without reassigning.
     */
    private String lastPicBase = "";
    @JavascriptInterface
    public void setPicUrl(String arg) {
        if (arg.equals(lastPicBase)){
            return;
        }
        lastPicBase = arg;
    }
    @JavascriptInterface
    public void registerAccount() {
        // Nothing is posted when there is no implementer.
        if (handleDrawImp != null) {
            Runnable registerAccount = new Runnable() {
                @Override
                public void run() {
                    handleDrawImp.registerAccount();
                }
            };
            // The Runnable runs inline when the call already arrived on the main thread and is
            // posted otherwise; the methods below repeat the same pattern.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                registerAccount.run();
            } else {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(registerAccount);
            }
        }
    }
    @JavascriptInterface
    public void gameOver() {
        if (handleDrawImp != null) {
            Runnable gameOver = new Runnable() {
                @Override
                public void run() {
                    handleDrawImp.gameOver();
                }
            };
            if (Looper.getMainLooper() == Looper.myLooper()) {
                gameOver.run();
            } else {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(gameOver);
            }
        }
    }
    @JavascriptInterface
    public void exitGame() {
        if (handleDrawImp != null) {
            Runnable exitGame = new Runnable() {
                @Override
                public void run() {
                    handleDrawImp.exitGame();
                }
            };
            if (Looper.getMainLooper() == Looper.myLooper()) {
                exitGame.run();
            } else {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(exitGame);
            }
        }
    }
    @JavascriptInterface
    public void finishSplash() {
        if (handleDrawImp != null) {
            Runnable finishSplash = new Runnable() {
                @Override
                public void run() {
                    if (handleDrawImp != null) {
                        handleDrawImp.finishSplash();
                    }
                }
            };
            if (Looper.getMainLooper() == Looper.myLooper()) {
                finishSplash.run();
            } else {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(finishSplash);
            }
        }
    }
    @JavascriptInterface
    public void handleAd(String data) {
        Log.e("wjjj","handleAd");
        Runnable handleAd = new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // optString yields an empty string for a missing ad_type, which lands in the
                    // default branch; only banner and reward reach a handler.
                    String adType = jsonObject.optString(HGameUtil.PARAM_AD_TYPE);
                    switch (adType) {
                        case HGameUtil.AdType.AD_TYPE_BANNER:
                            handleBannerAd(jsonObject);
                            break;
                        case HGameUtil.AdType.AD_TYPE_REWARD:
                            handleRewardVideoAd(jsonObject);
                            break;
                        case HGameUtil.AdType.AD_TYPE_FULLSCREEN:
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (handleDrawImp != null) {
                    handleDrawImp.handleLog(data);
                }
            }
        };
        if (Looper.getMainLooper() == Looper.myLooper()) {
            handleAd.run();
        } else {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(handleAd);
        }
    }
    /**
     * Chooses between preloading and showing by action. Only the exact value preload loads without
     * showing and reports load outcomes. Any other action, including a missing one, goes to
     * showReward. For example, {ad_type: reward, action: show, jsCallbackFunc: cb} later yields,
     * on close, the request fields plus action close and is_ended 1, passed along with cb.
     */
    private void handleRewardVideoAd(JSONObject jsonObject) {
        String action = jsonObject.optString(HGameUtil.PARAM_ACTION);
        // Name of the page function to call back with results; it is empty when the request omits
        // it.
        String jsCallbackFunc = jsonObject.optString("jsCallbackFunc");
        if (action.equals(HGameUtil.AdAction.AD_ACTION_PRELOAD)) {
            H5ADManager.preloadReward(mActivity, new H5AdCallbackReward() {
                @Override
                public void onRewardedAdFailedToLoad() {
                    Log.e("wjjj","广告请求失败");
                    if (handleDrawImp != null) {
                        try {
                            // Each result is built from a fresh copy of the request, so the
                            // jsonObject that every callback captures stays unchanged from one
                            // event to the next.
                            JSONObject result = new JSONObject(jsonObject.toString());
                            // A failed preload is reported as action load with result 0
                            // (AD_RESULT_FAIL).
                            result.put(HGameUtil.PARAM_ACTION, HGameUtil.AdAction.AD_ACTION_LOAD);
                            result.put(HGameUtil.PARAM_RESULT, HGameUtil.HandleResult.AD_RESULT_FAIL);
                            handleDrawImp.handleAdResult(result.toString(),jsCallbackFunc);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onRewardedAdLoaded() {
                    Log.e("wjjj","onRewardedAdLoaded");
                    if (handleDrawImp != null) {
                        try {
                            // A successful preload is reported as action load with result 1.
                            JSONObject result = new JSONObject(jsonObject.toString());
                            result.put(HGameUtil.PARAM_ACTION, HGameUtil.AdAction.AD_ACTION_LOAD);
                            result.put(HGameUtil.PARAM_RESULT, HGameUtil.HandleResult.AD_RESULT_SUCCESS);
                            handleDrawImp.handleAdResult(result.toString(),jsCallbackFunc);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Clicks, opens and closes are not reported for a preload.
                @Override
                public void onRewardedAdClick() {

                }

                @Override
                public void onRewardedAdOpened() {

                }

                @Override
                public void onRewardedAdClosed() {

                }
            });
        } else {
            // The show path reports load success or failure, then click, open and close events as
            // the SDK fires them.
            H5ADManager.showReward(mActivity, new H5AdCallbackReward() {
                @Override
                public void onRewardedAdFailedToLoad() {
                    if (handleDrawImp != null) {
                        try {
                            JSONObject result = new JSONObject(jsonObject.toString());
                            // The request's action is overwritten with load, so the page sees the
                            // same action and result as it does for a failed preload.
                            result.put(HGameUtil.PARAM_ACTION, HGameUtil.AdAction.AD_ACTION_LOAD);
                            result.put(HGameUtil.PARAM_RESULT, HGameUtil.HandleResult.AD_RESULT_FAIL);
                            handleDrawImp.handleAdResult(result.toString(),jsCallbackFunc);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onRewardedAdLoaded() {
                    if (handleDrawImp != null) {
                        try {
                            JSONObject result = new JSONObject(jsonObject.toString());
                            result.put(HGameUtil.PARAM_ACTION, HGameUtil.AdAction.AD_ACTION_LOAD);
                            result.put(HGameUtil.PARAM_RESULT, HGameUtil.HandleResult.AD_RESULT_SUCCESS);
                            handleDrawImp.handleAdResult(result.toString(),jsCallbackFunc);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onRewardedAdClick() {
                    if (handleDrawImp != null) {
                        try {
                            JSONObject result = new JSONObject(jsonObject.toString());
                            // Click results carry only the action; no result field is added.
                            result.put(HGameUtil.PARAM_ACTION, HGameUtil.AdAction.AD_ACTION_CLICK);
                            handleDrawImp.handleAdResult(result.toString(),jsCallbackFunc);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onRewardedAdOpened() {
                    if (handleDrawImp != null) {
                        try {
                            JSONObject result = new JSONObject(jsonObject.toString());
                            result.put(HGameUtil.PARAM_ACTION, HGameUtil.AdAction.AD_ACTION_OPEN);
                            result.put(HGameUtil.PARAM_RESULT, HGameUtil.HandleResult.AD_RESULT_SUCCESS);
                            handleDrawImp.handleAdResult(result.toString(),jsCallbackFunc);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onRewardedAdClosed() {
                    if (handleDrawImp != null) {
                        try {
                            JSONObject result = new JSONObject(jsonObject.toString());
                            result.put(HGameUtil.PARAM_ACTION, HGameUtil.AdAction.AD_ACTION_CLOSE);
                            // Close always sets is_ended to REWARD_END (1); REWARD_EXIT is not
                            // sent from this method.
                            result.put(HGameUtil.PARAM_IS_ENDED, HGameUtil.HandleResult.REWARD_END);
                            handleDrawImp.handleAdResult(result.toString(),jsCallbackFunc);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }
    /**
     * Only hide has an effect, forwarding to hideBannerAd; jsCallbackFunc is read but no result is
     * reported for banners.
     */
    private void handleBannerAd(JSONObject jsonObject) {
        String action = jsonObject.optString(HGameUtil.PARAM_ACTION);
        String jsCallbackFunc = jsonObject.optString("jsCallbackFunc");
        if (action.equals(HGameUtil.AdAction.AD_ACTION_SHOW)) {
            // Showing a banner is not handled here.
        } else if (action.equals(HGameUtil.AdAction.AD_ACTION_HIDE)) {
            if (handleDrawImp != null) {
                handleDrawImp.hideBannerAd();
            }
        }
    }
}
