/*
 * GridView that is always measured tall enough for all of its rows.
 */
package com.vivo.unionpay.embedded.pay.core.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * <p>功能: 不滚动、按全部内容展开高度的GridView</p>
 */

public class NoScrollGridView extends GridView{  
	  
    public NoScrollGridView(Context context, AttributeSet attrs) {  
        super(context, attrs);  
    }  
  
    public NoScrollGridView(Context context) {  
        super(context);  
    }  
  
    public NoScrollGridView(Context context, AttributeSet attrs, int defStyleAttr) {  
        super(context, attrs, defStyleAttr);  
    }  
    @Override  
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
        // The top two bits of a measure spec hold the mode, so Integer.MAX_VALUE >> 2 is about the
        // largest size that fits. Combined with AT_MOST, it lets the grid take the full height of
        // its content instead of the parent's limit.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);  
        super.onMeasure(widthMeasureSpec, expandSpec);  
    }  
}
