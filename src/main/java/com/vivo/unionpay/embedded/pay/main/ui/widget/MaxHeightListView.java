/*
 * ListView whose measured height can be capped: onMeasure lowers the parent's height limit to
 * maxHeight before normal measuring, so the list scrolls instead of growing past it.
 */
package com.vivo.unionpay.embedded.pay.main.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可以指定最大高度的ListView
 */
public class MaxHeightListView extends ListView {
    /**
     * -1 means no cap; any other value, including 0, is applied.
     */
    private int maxHeight = -1;

    public MaxHeightListView(Context context) {
        super(context);
    }

    public MaxHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    /**
     * 最大高度不能超过maxHeight
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight != -1) {
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            int size = MeasureSpec.getSize(heightMeasureSpec);
            // Only a larger size is lowered and the mode is kept, so AT_MOST 2000 with a cap of
            // 852 becomes AT_MOST 852.
            if (size > maxHeight) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, mode);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
