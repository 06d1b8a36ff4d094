package com.ixvero.admobback;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * 退出页原生广告预加载，已有广告时不重复加载
 */
public class AdMobExitTool {
    private static final AdMobExitTool ourInstance = new AdMobExitTool();
    public NativeAd nativeAds;
    private boolean isLoading = false;
    private final List<LoadedAdListener> waitingListeners = new ArrayList<>();

    public static AdMobExitTool getInstance() {
        return ourInstance;
    }

    private AdMobExitTool() {
    }

    public interface LoadedAdListener {
        void onError();

        void onSuccess();
    }

    public void initMainBackAd(Context context, final LoadedAdListener listener) {
        if (nativeAds != null) {
            if (listener != null) {
                listener.onSuccess();
            }
            return;
        }
        if (isLoading) {
            if (listener != null) {
                waitingListeners.add(listener);
            }
            return;
        }
        isLoading = true;
        AdLoader adLoader = new AdLoader.Builder(context, "YOUR_EXIT_NATIVE_AD_UNIT_ID").forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd ad) {
                isLoading = false;
                nativeAds = ad;
                if (listener != null) {
                    listener.onSuccess();
                }
                for (LoadedAdListener waiting : takeWaitingListeners()) {
                    waiting.onSuccess();
                }
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                isLoading = false;
                Log.e("zjx", "退出广告加载失败" + adError.toString());
                if (listener != null) {
                    listener.onError();
                }
                for (LoadedAdListener waiting : takeWaitingListeners()) {
                    waiting.onError();
                }
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private List<LoadedAdListener> takeWaitingListeners() {
        List<LoadedAdListener> waiting = new ArrayList<>(waitingListeners);
        waitingListeners.clear();
        return waiting;
    }
}
