package com.ixvero.admobback;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.happylamb.game.R;
import com.ixvero.mtgAdmob.AdmobPopulateTool;

/**
 * 退出页：展示退出广告，退出则关闭游戏，取消则回到游戏
 */
public class MainBackAdActivity extends AppCompatActivity {
    private NativeAd nativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_back_ad);
        nativeAd = AdMobExitTool.getInstance().nativeAds;
        AdMobExitTool.getInstance().nativeAds = null;
        NativeAdView adView = findViewById(R.id.ad_view);
        if (nativeAd != null) {
            AdmobPopulateTool.populateUnifiedNativeAdViewSplash(nativeAd, adView);
        } else {
            adView.setVisibility(View.GONE);
        }
        findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAffinity();
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }
}
