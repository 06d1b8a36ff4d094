package com.ixvero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.happylamb.game.R;
import com.ixvero.admobback.AdMobExitTool;
import com.ixvero.admobback.AppOpenManager;
import com.ixvero.admobback.MainBackAdActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class GameAppTest {
    private static final String CLIENT_DATA = "javascript:getDataFromClient('{\"platform\":\"hm\"}')";

    @Before
    public void setUp() {
        RecordingWebView.URLS.clear();
        AdMobExitTool.getInstance().nativeAds = null;
        StartActivity.hasEntered = false;
    }

    @After
    public void tearDown() {
        AdRequest.noFill = false;
        FullScreenAd.showFails = false;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static Intent launch() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        idle(3000);
        Intent next = shadowOf(start).getNextStartedActivity();
        assertTrue(start.isFinishing());
        return next;
    }

    @Test
    public void launcherEntersGameAfterThreeSecondsWithoutAnAd() {
        AdRequest.noFill = true;
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        idle(2900);
        assertNull(shadowOf(start).getNextStartedActivity());
        idle(200);
        assertEquals(AdaPvpActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launcherEntersGameWhenAppOpenAdIsDismissed() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StartActivity.hasEntered);
        assertTrue(start.isFinishing());
        assertEquals(AdaPvpActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void appOpenAdLoadedAfterTheLauncherIsDestroyedIsNotShown() {
        AdRequest.noFill = true;
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        controller.pause().stop().destroy();
        AdRequest.noFill = false;
        AppOpenManager manager = FlashApplication.getInstance().appOpenManager;
        manager.fetchAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(manager.appOpenAd);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    private ActivityController<AdaPvpActivity> game() {
        // visible() would idle the looper until the splash animations end
        return Robolectric.buildActivity(AdaPvpActivity.class, launch()).create().start().postCreate(null).resume();
    }

    private static WebView webView(AdaPvpActivity activity) {
        return activity.findViewById(R.id.webview_game);
    }

    private static PvpGameJavaScriptInterface bridge(AdaPvpActivity activity) {
        return (PvpGameJavaScriptInterface) shadowOf(webView(activity)).getJavascriptInterface("HappyModPvP");
    }

    @Test
    public void gameScreenLoadsGameRunsSplashAndTalksToPage() {
        ActivityController<AdaPvpActivity> controller = game();
        AdaPvpActivity activity = controller.get();
        WebView webView = webView(activity);
        assertEquals("https://game.example/", shadowOf(webView).getLastLoadedUrl());
        assertNotNull(bridge(activity));
        assertEquals("happylamb", ((TextView) activity.findViewById(R.id.game_title)).getText().toString());
        View splash = activity.findViewById(R.id.game_splash);
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertEquals(View.INVISIBLE, webView.getVisibility());

        idle(3000);
        assertTrue(((ProgressBar) activity.findViewById(R.id.progressBar)).getProgress() >= 30);
        idle(3500);
        assertEquals(View.GONE, splash.getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
        View adContainer = activity.findViewById(R.id.native_ad_container);
        assertEquals(View.VISIBLE, adContainer.getVisibility());
        assertEquals("Ad YOUR_NATIVE_AD_UNIT_ID",
                ((TextView) adContainer.findViewById(R.id.ad_headline)).getText().toString());

        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://game.example/");
        assertEquals(CLIENT_DATA, shadowOf(webView).getLastLoadedUrl());
        controller.pause().stop();
        assertEquals("javascript:hm_app_to_background()", shadowOf(webView).getLastLoadedUrl());
        controller.restart().start();
        assertEquals("javascript:hm_app_to_front()", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void mainFrameLoadErrorShowsSlowPage() throws Exception {
        AdaPvpActivity activity = game().get();
        WebView webView = webView(activity);
        shadowOf(webView).getWebViewClient().onReceivedError(webView, request(false), error());
        assertEquals("https://game.example/", shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebViewClient().onReceivedError(webView, request(true), error());
        assertEquals(HGameUtil.ERROR_HTML, shadowOf(webView).getLastLoadedUrl());
        try (InputStream page = activity.getApplication().getAssets()
                .open(Uri.parse(HGameUtil.ERROR_HTML).getLastPathSegment())) {
            assertTrue(page.read() >= 0);
        }
    }

    @Test
    public void pagePermissionRequestIsDenied() {
        WebView webView = webView(game().get());
        idle(10); // the exit ad load that resume started ends here, not in a later test
        boolean[] grantedDenied = new boolean[2];
        shadowOf(webView).getWebChromeClient().onPermissionRequest(new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse("https://game.example/"); }
            public String[] getResources() { return new String[] {PermissionRequest.RESOURCE_VIDEO_CAPTURE}; }
            public void grant(String[] resources) { grantedDenied[0] = true; }
            public void deny() { grantedDenied[1] = true; }
        });
        assertFalse(grantedDenied[0]);
        assertTrue(grantedDenied[1]);
    }

    private static List<String> answers() {
        List<String> answers = new java.util.ArrayList<>();
        for (String url : RecordingWebView.URLS) {
            if (url.startsWith("javascript:cb(") || url.startsWith("javascript:h_m_defaultCallback(")) {
                answers.add(url);
            }
        }
        return answers;
    }

    @Test
    public void rewardAdsAnswerThePage() {
        AdaPvpActivity activity = game().get();
        bridge(activity).handleAd("{\"ad_type\":\"reward\",\"action\":\"preload\",\"jsCallbackFunc\":\"cb\"}");
        idle(10);
        assertEquals(1, answers().size());
        assertAnswer(answers().get(0), "load", "result", 1);

        RecordingWebView.URLS.clear();
        bridge(activity).handleAd("{\"ad_type\":\"reward\",\"action\":\"show\",\"jsCallbackFunc\":\"cb\"}");
        idle(10);
        List<String> answers = answers();
        assertEquals(answers.toString(), 2, answers.size());
        assertAnswer(answers.get(0), "open", "result", 1);
        assertAnswer(answers.get(1), "close", "is_ended", 1);

        RecordingWebView.URLS.clear();
        AdRequest.noFill = true;
        bridge(activity).handleAd("{\"ad_type\":\"reward\",\"action\":\"show\",\"jsCallbackFunc\":\"\"}");
        idle(10);
        assertEquals(1, answers().size());
        assertTrue(answers().get(0).startsWith("javascript:h_m_defaultCallback('"));
        assertAnswer(answers().get(0), "load", "result", 0);
    }

    @Test
    public void rewardAdThatFailsToShowAnswersThePage() {
        AdaPvpActivity activity = game().get();
        bridge(activity).handleAd("{\"ad_type\":\"reward\",\"action\":\"preload\",\"jsCallbackFunc\":\"cb\"}");
        idle(10);
        RecordingWebView.URLS.clear();
        FullScreenAd.showFails = true;
        bridge(activity).handleAd("{\"ad_type\":\"reward\",\"action\":\"show\",\"jsCallbackFunc\":\"cb\"}");
        idle(10);
        assertEquals(answers().toString(), 1, answers().size());
        assertAnswer(answers().get(0), "load", "result", 0);
    }

    private static void assertAnswer(String js, String action, String key, int value) {
        String json = js.substring(js.indexOf("('") + 2, js.lastIndexOf("')")).replace("\\", "");
        try {
            JSONObject answer = new JSONObject(json);
            assertEquals(js, action, answer.getString("action"));
            assertEquals(js, value, answer.getInt(key));
        } catch (JSONException e) {
            throw new AssertionError(js, e);
        }
    }

    @Test
    public void bannerHideHidesBannerContainer() {
        AdaPvpActivity activity = game().get();
        bridge(activity).handleAd("{\"ad_type\":\"banner\",\"action\":\"hide\"}");
        assertEquals(View.GONE, activity.findViewById(R.id.ad_banner_bottom).getVisibility());
    }

    @Test
    public void gameOverAndFinishSplash() {
        AdaPvpActivity activity = game().get();
        bridge(activity).finishSplash();
        idle(1100);
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.progressBar)).getProgress());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.game_splash).getVisibility());
        idle(1000);
        assertEquals(View.GONE, activity.findViewById(R.id.game_splash).getVisibility());
        bridge(activity).gameOver();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitOpensExitAdScreenWhenAnAdIsLoaded() {
        AdaPvpActivity activity = game().get();
        idle(10);
        assertNotNull(AdMobExitTool.getInstance().nativeAds);
        bridge(activity).exitGame();
        Intent exit = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainBackAdActivity.class.getName(), exit.getComponent().getClassName());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainBackAdActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(!activity.isFinishing());

        MainBackAdActivity back = Robolectric.buildActivity(MainBackAdActivity.class, exit).setup().get();
        assertEquals("Ad YOUR_EXIT_NATIVE_AD_UNIT_ID",
                ((TextView) back.findViewById(R.id.ad_headline)).getText().toString());
        assertNull(AdMobExitTool.getInstance().nativeAds);
        back.findViewById(R.id.btn_cancel).performClick();
        assertTrue(back.isFinishing());
        MainBackAdActivity again = Robolectric.buildActivity(MainBackAdActivity.class, exit).setup().get();
        again.findViewById(R.id.btn_exit).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void exitAndBackFinishWithoutAnExitAd() {
        AdRequest.noFill = true;
        AdaPvpActivity activity = game().get();
        idle(10);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    private static WebResourceRequest request(boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://game.example/"); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    private static WebResourceError error() {
        return new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
    }
}
