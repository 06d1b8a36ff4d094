/*
 * Base for activities that are built the same way. onCreate registers the activity with
 * PayExitUtil, sets the subclass layout, styles the status bar white, then runs the init hooks in
 * a fixed order, and onDestroy undoes the registration. showLoading, showLoadFailed and
 * showContent move a paired CommonTitleView and LoadingView between the loading, failed and loaded
 * codes that LoadingView defines. Each helper sets the title text that fits its state.
 */
package com.vivo.unionpay.embedded.pay.core.base;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.vivo.unionpay.embedded.pay.R;
import com.vivo.unionpay.embedded.pay.core.PayExitUtil;
import com.vivo.unionpay.embedded.pay.core.customview.CommonTitleView;
import com.vivo.unionpay.embedded.pay.core.customview.LoadingView;
import com.vivo.unionpay.embedded.pay.main.data.PayConfig;
import com.vivo.unionpay.util.DeviceInfo;
import com.vivo.unionpay.util.Logger;
import com.vivo.unionpay.util.StatusBarHelper;

import java.util.Map;

public abstract class BaseActivity extends AppCompatActivity {
    private static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * Static flag shared by every subclass; volatile makes a write on one thread visible to reads
     * on other threads.
     */
    public static volatile boolean sInitialized = false;
    public static String sPayTag = "";
    protected String mPageName;
    protected Map<String, String> mExtras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Undone by removeActivity in onDestroy.
        PayExitUtil.addActivity(this);
        // Content is set before initView so subclasses can find their views there. initListener,
        // initData and initPresenter follow in that order, so the presenter is created last, after
        // views and data are set up.
        setContentView(getLayoutId());
        StatusBarHelper.initStatusBarHeight(this);
        StatusBarHelper.applyTranslucentStatusBar(this);
        StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.vivo_common_white), true);
        initView();
        initListener();
        initData();
        initPresenter();
    }

    protected String[] getPermissions() {
        return null;
    }

    protected abstract int getLayoutId();
    protected void initView() {
    }
    protected abstract void initListener();
    protected abstract void initPresenter();
    protected void initData() {
    }

    protected void showLoading(CommonTitleView commonTitleView, LoadingView loadingView) {
        // Skips when either view is missing or the loader is already in state 1, so repeated calls
        // change nothing.
        if (commonTitleView == null || loadingView == null || loadingView.getLoadingState() == 1) {
            return;
        }
        commonTitleView.setVisibility(View.VISIBLE);
        // 1: 加载中
        loadingView.setLoadingState(1);
    }

    protected void showLoadFailed(CommonTitleView commonTitleView, LoadingView loadingView) {
        if (commonTitleView == null || loadingView == null || loadingView.getLoadingState() == 2) {
            return;
        }
        commonTitleView.setVisibility(View.VISIBLE);
        // In the failed state the title's left slot shows the loading-failed text.
        commonTitleView.setLeftText(getString(R.string.vivo_checkout_loading_failed));
        // 2: 加载失败
        loadingView.setLoadingState(2);
    }

    protected void showContent(CommonTitleView commonTitleView, LoadingView loadingView) {
        if (commonTitleView == null || loadingView == null || loadingView.getLoadingState() == 0) {
            return;
        }
        commonTitleView.setVisibility(View.VISIBLE);
        // Only a brand string equal to "IQOO" gets the iQOO title. Any other brand, including a
        // null brand, gets the vivo checkout title.
        commonTitleView.setLeftText("IQOO".equals(DeviceInfo.getBrand()) ? getString(R.string.iqoo_checkout_title) : getString(R.string.vivo_checkout_title));
        // 0: 加载完成
        loadingView.setLoadingState(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PayExitUtil.removeActivity(this);
        PayConfig.getInstance().unregister(this);
        Logger.info(TAG, "onDestroy");
    }
}
