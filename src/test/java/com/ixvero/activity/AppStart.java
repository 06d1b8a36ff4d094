package com.ixvero.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.happylamb.game.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The README's start: runs the app under Robolectric (the host) from its launcher, lets the 3 s
 * pass and prints what is on screen. Not a test: `mvn -q test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        print(start);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(start).getNextStartedActivity();
        System.out.println("launcher finishing: " + start.isFinishing() + ", starts " + next.getComponent().getClassName());
        AdaPvpActivity game = Robolectric.buildActivity(AdaPvpActivity.class, next)
                .create().start().postCreate(null).resume().get();
        print(game);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        print(game);
    }

    private static void print(Activity activity) {
        System.out.println("== in front: " + activity.getClass().getName() + ", title: " + activity.getTitle());
        WebView webView = activity.findViewById(R.id.webview_game);
        if (webView == null) {
            return;
        }
        View splash = activity.findViewById(R.id.game_splash);
        System.out.println("   game title: " + ((TextView) activity.findViewById(R.id.game_title)).getText()
                + ", splash " + (splash.getVisibility() == View.VISIBLE ? "shown" : "gone")
                + ", progress " + ((ProgressBar) activity.findViewById(R.id.progressBar)).getProgress()
                + ", native ad " + (activity.findViewById(R.id.ad_headline) != null ? "shown" : "none"));
        System.out.println("   WebView " + (webView.getVisibility() == View.VISIBLE ? "visible" : "hidden")
                + ", URL: " + shadowOf(webView).getLastLoadedUrl());
    }
}
