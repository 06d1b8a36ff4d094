/*
 * Button that sets the typeface from FontUtils.getRobotoMediumTypeface in each constructor.
 */
package com.vivo.unionpay.embedded.pay.core.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.vivo.unionpay.util.FontUtils;

/**
 * <p>功能: 自定义 Button, 设置 Roboto-Medium 字体</p>
 */

public class RobotoMediumButton extends Button {

    public RobotoMediumButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    public RobotoMediumButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont(context);
    }

    /**
     * Runs after super, so it overrides any typeface set by XML attributes or style.
     */
    private void applyFont(Context context) {
        Typeface typeface = FontUtils.getRobotoMediumTypeface(context);
        setTypeface(typeface);
    }
}
