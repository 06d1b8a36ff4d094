/*
 * Launch screen that waits on the app-open ad before moving to AdaPvpActivity. When AppOpenManager
 * reports isStartActivity on resume, a three-second timer starts, and when it ends the screen
 * proceeds unless a loaded ad is showing. getInstance exposes the current instance so enterMain
 * can also be called from outside.
 */
package com.ixvero.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import androidx.appcompat.app.AppCompatActivity;

import com.happylamb.game.R;

public class StartActivity extends AppCompatActivity {
    public static boolean hasEntered = false;
    private static StartActivity singleton;
    private CountDownTimer countDownTimer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        singleton = this;
        setContentView(R.layout.activity_launch);
    }

    public static StartActivity getInstance() {
        return singleton;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (FlashApplication.getInstance().appOpenManager.isStartActivity) {
            hasEntered = false;
            // The wait is three seconds in total; the one-second ticks are ignored.
            countDownTimer = new CountDownTimer(3000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // With no loaded ad there is nothing to wait for. If an ad is on screen, the
                    // timer ends without leaving, and entry then depends on another enterMain
                    // call.
                    if (FlashApplication.getInstance().appOpenManager.appOpenAd == null) {
                        hasEntered = true;
                        enterMain();
                        return;
                    }
                    if (!FlashApplication.getInstance().appOpenManager.isShowingAd) {
                        hasEntered = true;
                        enterMain();
                    }

                }
            };
            countDownTimer.start();
        }
    }

    public void enterMain() {
        hasEntered = true;
        // Cancelling keeps a pending timer from calling enterMain a second time after an outside
        // call.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        Intent intent = new Intent(StartActivity.this, AdaPvpActivity.class);
        startActivity(intent);
        finish();
    }


}
