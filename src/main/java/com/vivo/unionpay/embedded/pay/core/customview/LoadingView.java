/*
 * Overlay whose child views are shown and hidden only by setLoadingState. All children live in one
 * inflated root that is added to this layout. BaseActivity's showLoading, showLoadFailed and
 * showContent drive the state. In the failed state, the retry listener set earlier is attached to
 * the retry text.
 */
package com.vivo.unionpay.embedded.pay.core.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.unionpay.embedded.pay.R;
import com.vivo.unionpay.util.Logger;

/**
 * <p>功能: 自定义加载View
 * 加载状态: 0 加载完成, 1 正在加载中, 2 加载失败</p>
 */ 

public class LoadingView extends RelativeLayout {
    private Context mContext;
    /**
     * 加载状态
     */
    private int mLoadingState = -1;
    /**
     * 进度条
     */
    private ProgressBar mProgressBar;
    /**
     * 加载提示文案
     */
    private TextView mTipText;
    /**
     * 加载失败图片
     */
    private ImageView mFailedImg;
    /**
     * 加载失败文案
     */
    private TextView mInfoText;
    /**
     * 重新加载
     */
    private TextView mRetryText;
    /**
     * 根view
     */
    private View mRootView;
    /**
     * 重试监听
     */
    private OnClickListener mRetryListener;

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (context == null) return;
        mContext = context;
        context.getResources();
        initView();
    }

    private void initView() {
        // Inflated with no parent, so the root gets no layout params of its own. They are set
        // explicitly below so the root fills this view.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.common_loading_view, null);
        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.loading_process);
        mTipText = (TextView) mRootView.findViewById(R.id.tv_loading_tip);
        mFailedImg = (ImageView) mRootView.findViewById(R.id.img_loading_failed);
        mInfoText = (TextView) mRootView.findViewById(R.id.tv_load_failed_prompt);
        mRetryText = (TextView) mRootView.findViewById(R.id.tv_network_reload);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mRootView.setLayoutParams(layoutParams);
        addView(mRootView);
        // Starts in state 0, so a new LoadingView stays GONE until a caller asks for loading or
        // failure.
        setLoadingState(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Logger.debug("LoadingView", "onMeasure");
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Logger.debug("LoadingView", "onLayout");
    }

    /**
     * 设置重试按钮点击事件
     *
     * @param listener {@link OnClickListener}
     */
    public void setRetryClickListener(OnClickListener listener) {
        // Read only when entering state 2. A listener set while the view is already failed is not
        // attached until the state leaves 2 and comes back.
        mRetryListener = listener;
    }

    /**
     * 设置加载状态
     *
     * @param loadingState 加载状态
     */
    public void setLoadingState(int loadingState) {
        Logger.debug("LoadingView", "update loading state, loadingState=" + loadingState);
        // A repeated state returns here, so the retry listener is not read again and visibilities
        // stay as they are.
        if (mLoadingState == loadingState) return;
        // All five children are hidden first, then each case shows only its own. An unknown code
        // leaves every child hidden, keeps this view's visibility and is still stored.
        mProgressBar.setVisibility(INVISIBLE);
        mTipText.setVisibility(INVISIBLE);
        mFailedImg.setVisibility(INVISIBLE);
        mInfoText.setVisibility(INVISIBLE);
        mRetryText.setVisibility(INVISIBLE);
        mLoadingState = loadingState;
        switch (mLoadingState) {
            case 0:
                // 加载完成
                setVisibility(View.GONE);
                setOnClickListener(null);
                break;
            case 1:
                // 正在加载中
                setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(VISIBLE);
                mTipText.setVisibility(VISIBLE);
                // Android marks a view clickable even when it is given a null listener, so while
                // loading this overlay absorbs taps instead of passing them to the views beneath
                // it.
                setOnClickListener(null);
                break;
            case 2:
                // 加载失败
                setVisibility(View.VISIBLE);
                mFailedImg.setVisibility(VISIBLE);
                mInfoText.setVisibility(VISIBLE);
                mRetryText.setVisibility(VISIBLE);
                // The listener goes on the retry text only, not on the whole overlay.
                mRetryText.setOnClickListener(mRetryListener);
                break;
        }
    }

    /**
     * 获取加载状态
     *
     * @return int - 加载状态
     */
    public int getLoadingState() {
        return mLoadingState;
    }

    /**
     * 设置加载失败图片资源
     *
     * @param drawable {@link android.graphics.drawable.Drawable}
     */
    public void setLoadingFailed(Drawable drawable) {
        mFailedImg.setImageDrawable(drawable);
    }

    /**
     * 设置加载失败图片资源
     *
     * @param drawable 图片资源id
     */
    public void setLoadingFailed(int drawable) {
        mFailedImg.setImageResource(drawable);
    }

    /**
     * 设置提示信息
     *
     * @param text 提示信息
     */
    public void setInfoTip(String text) {
        mInfoText.setText(text);
    }

    /**
     * 设置重载信息
     *
     * @param text 重载信息
     */
    public void setRetryLoading(String text) {
        mRetryText.setText(text);
    }
}
