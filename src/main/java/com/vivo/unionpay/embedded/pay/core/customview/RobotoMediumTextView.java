/*
 * TextView that sets the typeface from FontUtils.getRobotoMediumTypeface in each of its four
 * constructors.
 */
package com.vivo.unionpay.embedded.pay.core.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.vivo.unionpay.util.FontUtils;

/**
 * <p>功能: 自定义TextView, 设置 Roboto-Medium字体</p>
 */

public class RobotoMediumTextView extends TextView {

    public RobotoMediumTextView(Context context) {
        super(context);
        applyFont(context);
    }

    public RobotoMediumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    public RobotoMediumTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont(context);
    }

    /**
     * The four-argument TextView constructor exists only from API level 21.
     */
    public RobotoMediumTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyFont(context);
    }

    /**
     * Runs after super, so it overrides any typeface that XML attributes or style applied.
     */
    private void applyFont(Context context) {
        Typeface typeface = FontUtils.getRobotoMediumTypeface(context);
        setTypeface(typeface);
    }
}
