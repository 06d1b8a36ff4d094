/*
 * ScrollView that reports each vertical scroll change, with its direction, to a single
 * OnScrollListener.
 */
package com.vivo.unionpay.embedded.pay.core.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * <p>功能: ScrollView 上下滑动兼容</p>
 */
 
public class CompatibilityScrollView extends ScrollView {
    private OnScrollListener mScrollListener;

    public CompatibilityScrollView(Context context) {
        super(context);
    }

    public CompatibilityScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompatibilityScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface OnScrollListener {
        /**
         * 垂直滚动回调接口
         * @param top
         * @param oldTop
         * @param down true 向下滚动， false 向上滚动
         */
        void onScrolled(int top, int oldTop, boolean down);
    }

    public void setScrollViewListener(OnScrollListener scrollViewListener) {
        mScrollListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only vertical moves are reported. When t equals oldt, as in a purely horizontal change,
        // no callback fires. Going from oldt 100 to t 140 reports (140, 100, true), because t
        // grew.
        if (mScrollListener != null) {
            if (oldt < t) {
                mScrollListener.onScrolled(t, oldt, true);
            } else if (oldt > t) {
                mScrollListener.onScrolled(t, oldt, false);
            }
        }
    }


}
