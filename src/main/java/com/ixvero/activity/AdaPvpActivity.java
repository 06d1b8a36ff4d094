/*
 * Full-screen activity that runs an HTML5 game in a WebView. A splash with a progress bar and an
 * optional native ad covers the game while it starts. onCreate sets fixed game data, picks the
 * orientation, binds views and reserves a bottom banner area in portrait. It then configures the
 * WebView, starts the splash and finally loads the game URL; any exception in that chain closes
 * the activity. The activity passes itself as HandleDrawImp to the JavaScript interface registered
 * as HappyModPvP. Its overrides below close the splash, place banners, keep a log and post results
 * back to the page as javascript: URLs on the main thread. The splash ends after the six-second
 * countdown, or two seconds after finishSplash, whichever comes first.
 */
package com.ixvero.activity;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.happylamb.game.R;
import com.ixvero.admobback.AdMobExitTool;
import com.ixvero.admobback.MainBackAdActivity;
import com.ixvero.mtgAdmob.AdmobPopulateTool;
import com.ixvero.mtgAdmob.H5ADManager;
import com.ixvero.mtgAdmob.H5AdCallbackNative;
import com.ixvero.utils.DensityhmUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class AdaPvpActivity extends AppCompatActivity implements HandleDrawImp {
    private WebView webView;
    private RelativeLayout mSplashView;
    private RelativeLayout mSplashAdContainer;
    private ProgressBar mProgressBar;
    private FrameLayout mBannerContainer;
    private EditText mLogText;
    /**
     * Every log line is appended here for the activity's whole life, even when debug mode is off.
     */
    private String logInfo = "";
    /**
     * handleLog writes to mLogText only while this is true.
     */
    private boolean isDebugMode = false;
    /**
     * This becomes true once onPageFinished has sent data to the page. onStart and onStop check it
     * so foreground and background calls go only to a page that has finished loading.
     */
    private boolean gameGetData = false;

    private String gameUrl;
    private String gameId;

    /**
     * 1 means landscape with no reserved banner area. Any other value means portrait with a bottom
     * banner area.
     */
    private int gameOrientation;

    private String gameName;
    private String gameIcon;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flags are set before setContentView so the layout is laid out full screen
        // from the start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        HGameUtil.hideNavigationBar(getWindow());
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .build(this, "YOUR_FLURRY_API_KEY");
        // The order matters. initData must run before the orientation choice and initView, which
        // read gameOrientation and gameName. initWebView must run before loadGameResource, which
        // calls loadUrl on the webView it creates.
        try {
            setContentView(R.layout.activity_pvp_webview);
            initData();
            if (gameOrientation == 1){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }else{
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            initView();
            // In landscape, mBannerContainer stays null until showBannerAd assigns it.
            if (gameOrientation != 1) {
                preShowBannerView();
            }
            initWebView();
            showSplash(gameOrientation);
            loadGameResource();

        }catch(Exception e){
            e.printStackTrace();
            closeGame();
        }
    }

    @Override
    public void finish() {

        super.finish();
    }

    private void initView() {
        mLogText = findViewById(R.id.text_log);
        mSplashView = findViewById(R.id.game_splash);
        mSplashAdContainer = findViewById(R.id.native_ad_container);
        mProgressBar = findViewById(R.id.progressBar);
        ImageView icon = findViewById(R.id.game_icon);
        TextView title = findViewById(R.id.game_title);
        if (gameIcon != null && !gameIcon.equals("")) {
            // the icon is not loaded here
        }
        if (gameName != null && !title.equals("")) {
            title.setText(gameName);
        }
    }

    private void initData() {
        // gameId is never assigned, so the JavaScript interface receives null for it.
        gameUrl = "https://game.example/";
        gameOrientation = 2;
        gameName = "happylamb";
    }

    private void loadGameResource() {
        webView.loadUrl(gameUrl);

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {

        webView = findViewById(R.id.webview_game);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Only HappyModPvP is exposed to page scripts. The object name searchBoxJavaBridge_ is
        // removed so nothing is reachable under it.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        // This activity is passed in both of the later argument positions.
        webView.addJavascriptInterface(new PvpGameJavaScriptInterface(gameId,this,this),"HappyModPvP");
        webSettings.setAllowContentAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setUseWideViewPort(true); // 设置此属性，可任意比例缩放。大视图模式
        webSettings.setLoadWithOverviewMode(true); // 和setUseWideViewPort(true)一起解决网页自适应问题
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //设置WebChromeClient,方便与JavaScript互动，设置配合js处理alert等弹框事件，如果不设置，则不会弹出js对话框
        webView.setWebChromeClient(new WebChromClientImp());
        String ua = webSettings.getUserAgentString();
        ua = ua + " "+(char)11794;
        // A fixed desktop-browser user agent replaces the WebView default for every request.
        webSettings.setUserAgentString("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/104.0.0.0 Safari/537.36");

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    // This runs after every page load, including the error page. Each time it
                    // calls the page's getDataFromClient with the JSON text {"platform":"hm"} as a
                    // single-quoted string. Exceptions are swallowed, and gameGetData is then left
                    // unchanged.
                    JSONObject gameParam = new JSONObject();

                    gameParam.put("platform", "hm");

                    String js = "javascript:getDataFromClient" + "('" + gameParam.toString() + "')";
                    webView.loadUrl(js);
                    gameGetData = true;
                }catch(Exception e){
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Only a failure of the main document shows the error page. Failed images or
                    // scripts are ignored.
                    if (request.isForMainFrame()) {
                        loadErrorHtml();
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    // On older releases the URL must equal gameUrl exactly. A failure at a
                    // redirected address does not show the error page.
                    if (failingUrl != null && failingUrl.equals(gameUrl)) {
                        loadErrorHtml();
                    }
                }
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                // Both request-based callbacks reduce the request to its URL and use the String
                // overloads. shouldOverrideUrlLoading is not overridden for String, so the base
                // client's false keeps navigation inside this WebView.
                return shouldInterceptRequest(webView, webResourceRequest.getUrl().toString());
            }
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                return shouldOverrideUrlLoading(webView, webResourceRequest.getUrl().toString());
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }
        });
    }

    private void loadErrorHtml() {
        if (webView != null) {
            webView.loadUrl("about:blank");
            // This load also triggers onPageFinished, so getDataFromClient is called on the error
            // page as well.
            webView.loadUrl(HGameUtil.ERROR_HTML);
        }
    }

    private void setWebViewDebugMode(boolean isDebug) {
        isDebugMode = isDebug;
        if (isDebugMode) {
            mLogText.setVisibility(View.GONE);
        } else {
            mLogText.setVisibility(View.GONE);
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(isDebug);
        }
    }

    private void closeGame(){
        // With now true and animation false, dismissSplashView only cancels the countdown timer.
        // The views are left as they are because the activity is finishing.
        dismissSplashView(true,false);
        finish();
    }

    private CountDownTimer countDownTimer;

    /**
     * Ranges from 0 to 100. The timer, the ad callback and finishSplash all read or write it.
     */
    private int countDownPercent;

    /**
     * This is set by the timer's onFinish or by finishSplash's delayed task. Until then,
     * dismissSplashView with now false returns early.
     */
    private boolean countDownOK = false;

    private long lastShowAdTime;
    private void showSplash(int orientation){
        if(mSplashView == null){
            return;
        }
        // The countdown starts before the ad request, so the progress bar advances even if no ad
        // ever loads.
        startCountDown();
        mSplashView.setVisibility(View.VISIBLE);
        H5ADManager.showAdaH5SplashNativeAd(this, orientation, new H5AdCallbackNative() {
            @Override
            public void onAdmobNativeAdLoaded(NativeAd unifiedNativeAd) {
                // An ad that arrives once progress has reached 100 is dropped, because the splash
                // is already closing.
                if (unifiedNativeAd == null || countDownPercent >= 100) {
                    return;
                }
                // It is inflated without a parent, so addView below supplies the layout params.
                NativeAdView adView = (NativeAdView) LayoutInflater.from(AdaPvpActivity.this).inflate(R.layout.ad_native_splash, null);
                AdmobPopulateTool.populateUnifiedNativeAdViewSplash(unifiedNativeAd,adView);
                if(mSplashAdContainer != null) {
                    mSplashAdContainer.removeAllViews();
                    mSplashAdContainer.addView(adView);
                    mSplashAdContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onLoadAdFailed() {
            }
        });
    }

    private void startCountDown(){
        // The timer runs six seconds with ticks about one second apart. Progress goes 10, 20, 30,
        // 40, 50, then rises 5 per tick: 55, 60 and so on.
        countDownTimer =  new CountDownTimer(6000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Once the activity is finishing, ticks no longer change progress.
                if (isFinishing()) {
                    return;
                }
                if (countDownPercent < 50) {
                    countDownPercent += 10;
                } else {
                    countDownPercent += 5;
                    // This cap matters when finishSplash has already set 100: the next tick would
                    // give 105.
                    if (countDownPercent > 100) {
                        countDownPercent = 100;
                    }
                }
                updatePercent();
            }

            @Override
            public void onFinish() {
                // Progress is forced to 100 even if the ticks stopped short. countDownOK is set
                // before the dismiss call so its guard lets it through.
                countDownPercent = 100;
                updatePercent();

                countDownOK = true;
                dismissSplashView(false, true);
            }
        };
        countDownTimer.start();
    }



    private void updatePercent() {
        if(mProgressBar != null) {
            // At 100 the bar jumps straight there. Otherwise it animates from its current value to
            // the target over one second, matching the tick interval.
            if (countDownPercent == 100) {
                mProgressBar.setProgress(100);
            } else {
                ValueAnimator animator = ValueAnimator.ofInt(mProgressBar.getProgress(), countDownPercent).setDuration(1000);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (mProgressBar != null) {
                            mProgressBar.setProgress((Integer) animation.getAnimatedValue());
                        }
                    }
                });
                animator.start();
            }
        }
    }

    private void dismissSplashView(boolean now,boolean animation){
        // Without now, nothing happens until the countdown is marked done.
        if(now == false && countDownOK == false){
            return;
        }
        // Cancelling stops a later onFinish from running the dismissal a second time.
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Fading out the splash and revealing the WebView happen only when animation is true.
        if(mSplashView != null && animation){
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            alphaAnimation.setDuration(500);
            mSplashView.startAnimation(alphaAnimation);
            mSplashView.setVisibility(View.GONE);
        }

        if(webView != null && animation) {
            webView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public AssetManager getAssets() {
        try{
            // Only on API 21 through 23 does this return the Resources' AssetManager. Other
            // versions, or an exception, fall back to the default.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N){
                return getResources().getAssets();
            }
        } catch(Exception e){

        }

        return super.getAssets();
    }


    @Override
    protected void onResume() {
        super.onResume();
        if(webView != null) {
            // The WebView is resumed here and paused in onPause, so its timers and scripts follow
            // the activity lifecycle.
            webView.onResume();
        }
        HGameUtil.hideNavigationBar(getWindow());
        // Each resume asks AdMobExitTool to load the exit ad with the application context. Both
        // listener callbacks do nothing.
        AdMobExitTool.getInstance().initMainBackAd(this.getApplicationContext(), new AdMobExitTool.LoadedAdListener() {
            @Override
            public void onError() {

            }

            @Override
            public void onSuccess() {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens MainBackAdActivity when an exit native ad is loaded, and finishes otherwise.
        // Returning true skips default back handling, so the WebView's own history is never walked
        // back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (AdMobExitTool.getInstance().nativeAds != null) {
                Intent intent = new Intent(AdaPvpActivity.this, MainBackAdActivity.class);
                startActivity(intent);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destoryAll();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The page is told about foreground and background changes only after it has received its
        // start data.
        if(gameGetData && webView != null) {
            webView.loadUrl("javascript:hm_app_to_front()");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(gameGetData && webView != null) {
            webView.loadUrl("javascript:hm_app_to_background()");
        }
    }




    private void destoryAll() {
        if (webView != null) {
            // The WebView is emptied and its history cleared. It is detached from its parent
            // before destroy(), then nulled so later null checks skip it.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        if(mSplashView != null){
            ((ViewGroup) mSplashView.getParent()).removeView(mSplashView);
            mSplashView = null;
        }
        if(mSplashAdContainer != null){
            mSplashAdContainer.removeAllViews();
        }
        if(mBannerContainer != null){
            mBannerContainer.removeAllViews();
            ((ViewGroup) mBannerContainer.getParent()).removeView(mBannerContainer);
            mBannerContainer = null;
        }
        // The timer is also cancelled here, so no tick or onFinish touches views after
        // destruction.
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }


    }

    @Override
    public void exitGame() {
        Log.e("AdaPvp", "exitGame");
        // This matches the back-key path: show the exit ad activity when an ad is loaded,
        // otherwise finish.
        if (AdMobExitTool.getInstance().nativeAds != null) {
            Intent intent = new Intent(AdaPvpActivity.this, MainBackAdActivity.class);
            startActivity(intent);
        } else {
            finish();
        }
    }

    @Override
    public void gameOver() {
        finish();
    }

    @Override
    public void finishSplash() {
        // Nothing happens once progress has reached 100. Otherwise the bar jumps to 100, and two
        // seconds later the countdown is marked done and the splash fades out. Cancelling the
        // timer there prevents a second dismissal from onFinish.
        if (countDownPercent < 100) {
            countDownPercent = 100;
            updatePercent();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    countDownOK = true;
                    dismissSplashView(false, true);
                }
            }, 2000);
        }
    }

    @Override
    public void showBannerAd(View bannerView, String position) {
        // A null bannerView changes nothing.
        if (bannerView != null) {
            if (mBannerContainer != null) {
                // INVISIBLE keeps the previous container's space while the new one is chosen.
                mBannerContainer.setVisibility(View.INVISIBLE);
            }
            // Only the exact string top picks the top container. Null or any other value uses the
            // bottom one.
            if (position != null && position.equals("top")) {
                mBannerContainer = findViewById(R.id.ad_banner_top);
            } else {
                mBannerContainer = findViewById(R.id.ad_banner_bottom);
            }
            // Failures are swallowed. For example, a bannerView that already has a parent throws
            // IllegalStateException on addView, and the banner is simply not shown.
            try {
                if(mBannerContainer != null) {
                    mBannerContainer.removeAllViews();
                    mBannerContainer.addView(bannerView);
                    mBannerContainer.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {

            }
        }
    }

    private void preShowBannerView() {
        mBannerContainer = findViewById(R.id.ad_banner_bottom);
        // 50dp is converted to pixels so the bottom area is reserved before any banner arrives.
        mBannerContainer.setMinimumHeight(DensityhmUtil.dip2px(this, 50));
    }

    @Override
    public void hideBannerAd() {
        if(mBannerContainer != null) {
            mBannerContainer.setVisibility(View.GONE);
        }
    }



    @Override
    public void handleLog(String log) {
        if (log == null) {
            return;
        }
        // Each entry is a newline, a yyyy-MM-dd HH:mm:ss timestamp, three spaces and the text.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = format.format(new Date(System.currentTimeMillis()));
        logInfo = logInfo + "\n" + dateString + "   " + log;
        if (isDebugMode) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    mLogText.setText(logInfo);
                    // The offset is the text's total height. With 20 lines of 40px in a 600px box,
                    // 800 exceeds 600, so the view scrolls to 200 and the last line shows.
                    int offset = mLogText.getLineCount() * mLogText.getLineHeight();
                    if (offset > mLogText.getHeight()) {
                        mLogText.scrollTo(0, offset - mLogText.getHeight());
                    }
                    mLogText.setMovementMethod(ScrollingMovementMethod.getInstance());
                }
            };
            // View updates must run on the main thread, so other threads post the runnable there.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                runnable.run();
            } else {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(runnable);
            }
        }
    }


    @Override
    public void handleAdResult(String result, String jsCallbackFunc) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    // A null or empty name calls h_m_defaultCallback. For example, onReward and
                    // result r load javascript:onReward('...') with r escaped by
                    // HGameUtil.toJsString inside single quotes.
                    if (jsCallbackFunc != null && !jsCallbackFunc.equals("")) {
                        String js = "javascript:" + jsCallbackFunc + "('" + HGameUtil.toJsString(result) + "')";
                        webView.loadUrl(js);
                    } else {
                        String js = "javascript:h_m_defaultCallback" + "('" + HGameUtil.toJsString(result) + "')";
                        webView.loadUrl(js);
                    }
                }
            }
        };
        // WebView calls must run on the main thread, so calls from other threads are posted there.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(runnable);
        }
    }

    @Override
    public void getDrawPicBaseUrl(String url) {
    }

    @Override
    public void registerAccount() {
    }
}
