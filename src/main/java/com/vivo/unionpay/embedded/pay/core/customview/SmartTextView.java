/*
 * TextView that draws its own lines so that every line gets the same height. onMeasure lets
 * TextView build its Layout and copies each laid-out line into mLines. It then derives one block
 * height per line: the glyph bounds of the whole text, scaled to the font height and multiplied by
 * heightRatio. onDraw draws each line inside its block, so drawing depends on fields that are set
 * only during measuring.
 */
package com.vivo.unionpay.embedded.pay.core.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.vivo.unionpay.embedded.pay.R;
import com.vivo.unionpay.util.Logger;

/**
 * <p>功能: 自定义SmartTextView, 保证所有行之间的上下间距都相等</p>
 */

public class SmartTextView extends AppCompatTextView {
    private final String TAG = SmartTextView.class.getSimpleName();
    /**
     * 描述文字整块高度
     */
    float mTextBlockHeight;
    Paint.FontMetricsInt mFontMetrics;
    private TextPaint mTextPaint;
    private String[] mLines;
    private Rect mTextBounds;
    private int mFixedWidth = -1;
    /**
     * 行间距
     */
    private float mLineSpacingAdd = 0f;
    private float mLineSpacingMult = 1f;
    /**
     * 每行文字Rect的倍数，防止文字贴上下边界
     */
    private float mHeightRatio = 1.5f;

    public SmartTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SmartTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.mTextPaint = getPaint();
        mTextBounds = new Rect();
        // Font metrics are read again in every onMeasure, since text size can change after
        // construction. init runs after the superclass has read its XML attributes, so the next
        // call replaces any line spacing set there.
        mFontMetrics = mTextPaint.getFontMetricsInt();
        // 行间距设为1
        setLineSpacing(mLineSpacingAdd, mLineSpacingMult);
        // 每行文字Rect的倍数
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SmartTextView);
        // heightRatio defaults to 1.5 when the attribute is absent.
        mHeightRatio = a.getFloat(R.styleable.SmartTextView_heightRatio, 1.5f);
        Logger.debug(TAG, "mHeightRatio = " + mHeightRatio);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Layout layout = getLayout();
        if (layout != null) {
            // Null or empty text is measured as an empty string.
            String text = TextUtils.isEmpty(getText()) ? "" : getText().toString();
            int length = text.length();
            mTextPaint.getTextBounds(text, 0, length, mTextBounds);
            Logger.debug(TAG, "onMeasure: getTextBound origin= " + mTextBounds);
            // The paint takes the current size and color here, so onDraw reflects changes made
            // after init.
            mTextPaint.setTextSize(getTextSize());
            mTextPaint.setColor(getCurrentTextColor());
            mTextPaint.getFontMetricsInt(mFontMetrics);
            splitLines(layout);
            // 描述所有行高
            float fontHeight = mFontMetrics.descent - mFontMetrics.ascent;
            // 计算Rect弥补差值
            float ratio = fontHeight / mTextBounds.height();
            // Scales the bounds up to the font height. Example: ascent -32 and descent 8 give a
            // height of 40, and bounds with top -24 and bottom 6 have a height of 30. The ratio
            // 40/30 turns them into top -32 and bottom 8, so the bounds become 40 high.
            mTextBounds.top = (int) (mTextBounds.top * ratio);
            mTextBounds.bottom = (int) (mTextBounds.bottom * ratio);
            // With heightRatio 1.5, those 40 pixels become a 60-pixel block per line.
            mTextBlockHeight = mTextBounds.height() * mHeightRatio;
            ensureFixedWidth(layout);
            // Width defaults to the width that TextView's Layout wrapped at. The height is one
            // block per laid-out line, so three lines measure 180 pixels in the example above.
            int[] measuredSize = measureSize(widthMeasureSpec, heightMeasureSpec, mFixedWidth, layout.getLineCount(), (int) mTextBlockHeight);
            setMeasuredDimension(measuredSize[0], measuredSize[1]);
        }
    }

    private void ensureFixedWidth(Layout layout) {
        mFixedWidth = layout.getWidth();
    }

    private int[] measureSize(int widthMeasureSpec, int heightMeasureSpec, int fontWidth, int lineCount, int fontHeight) {
        int[] measuredSize = new int[2];
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Only EXACTLY uses the spec size. AT_MOST is treated like UNSPECIFIED, so the content
        // size is used even when it exceeds the offered limit.
        if (widthMode == MeasureSpec.EXACTLY) {
            // Must be this size
            measuredSize[0] = width;
        } else {
            measuredSize[0] = fontWidth;
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            // Must be this size
            measuredSize[1] = height;
        } else {
            measuredSize[1] = fontHeight * lineCount;
        }
        return measuredSize;
    }

    private void splitLines(Layout layout) {
        mLines = new String[layout.getLineCount()];
        for (int i = 0; i < layout.getLineCount(); i++) {
            final int lineStart = layout.getLineStart(i);
            final int lineEnd = layout.getLineEnd(i);
            // Each substring runs to getLineEnd, so a line keeps its trailing space or newline
            // character.
            mLines[i] = getText().subSequence(lineStart, lineEnd).toString();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so only mLines are painted, starting at x 0 with no padding
        // or gravity applied.
        for (int i = 0; i < mLines.length; i++) {
            float relativeTop = mTextBlockHeight * i;
            canvas.drawText(mLines[i], 0, mTextBounds.height() * 0.5f + mTextBlockHeight * 0.5f - mFontMetrics.descent + relativeTop,
                    mTextPaint);
        }
    }
}
