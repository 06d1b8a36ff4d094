/*
 * Title bar with left, middle and right areas; their child views are looked up by id once the XML
 * layout has inflated. The setters show or hide parts by content: a null icon or text hides its
 * view, and setting an icon or the left text also makes the whole left or middle area visible.
 * setLeftClickListener and setMiddleClickListener attach only to an area that is already visible,
 * so the matching icon or text setter must run first.
 */
package com.vivo.unionpay.embedded.pay.core.customview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.unionpay.embedded.pay.R;

/**
 * <p>功能: 标题栏</p>
 */

public class CommonTitleView extends RelativeLayout
{
    /**
     * 左
     */
    private RelativeLayout mLeftLayout;

    /**
     * 左回退键图标
     */
    private ImageView mLeftBackImg;

    /**
     * 左关闭键图标
     */
    private ImageView mLeftCloseImg;

    /**
     * 中
     */
    private RelativeLayout mMiddleLayout;

    /**
     * 中标签
     */
    private TextView mMiddleText;

    /**
     * sdk title
     */
    private TextView mLeftMiddleText;

    /**
     * 右
     */
    private RelativeLayout mRightLayout;

    /**
     * 右按钮
     */
    private LinearLayout mRightButton;

    /**
     * 右下箭头图标
     */
    private ImageView mExpandImg;

    /**
     * Res资源
     */
    private Resources mResources = getResources();

    /**
     * 右边文字按钮
     */
    private TextView mRightText;

    public CommonTitleView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public CommonTitleView(Context context, AttributeSet attrs)
    {
        this(context, attrs, -1);
    }

    public CommonTitleView(Context context)
    {
        this(context, null);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // Child views exist only after inflation finishes, so the lookup happens here. Until then
        // every view field is null.
        initViews();
    }

    /**
     * 关联view
     */
    public void initViews()
    {
        // 左
        mLeftLayout = (RelativeLayout) findViewById(R.id.left_layout);
        // 左回退键图标
        mLeftBackImg = (ImageView) findViewById(R.id.left_back_img);
        // 左关闭键图标
        mLeftCloseImg = (ImageView) findViewById(R.id.left_close_img);
        // 中
        mMiddleLayout = (RelativeLayout) findViewById(R.id.middle_layout);
        // 中标签
        mMiddleText = (TextView) findViewById(R.id.tv_middle);
        // sdk title
        mLeftMiddleText = (TextView) findViewById(R.id.tv_left_middle);
        // 右
        mRightLayout = (RelativeLayout) findViewById(R.id.right_layout);
        // 右按钮
        mRightButton = (LinearLayout) findViewById(R.id.right_button);
        // 右下箭头图标
        mExpandImg = (ImageView) findViewById(R.id.img_list_expand);
        // 右边文字按钮
        mRightText = (TextView) findViewById(R.id.tv_right);
    }

    /**
     * 设置回退键图标
     */
    public void setBackIcon(final int res)
    {
        // updateIcons receives null for the close icon, so showing a back icon hides any close
        // icon. setCloseIcon likewise hides the back icon.
        Drawable backIcon = mResources.getDrawable(res, null);
        updateIcons(backIcon, null);
    }

    /**
     * 设置关闭键图标
     */
    public void setCloseIcon(final int res)
    {
        Drawable closeIcon = mResources.getDrawable(res, null);
        updateIcons(null, closeIcon);
    }

    /**
     * 更新回退键图标和关闭键图标图片
     *
     * @param backIcon  回退键图标
     * @param closeIcon 关闭键图标
     */
    private void updateIcons(Drawable backIcon, Drawable closeIcon)
    {
        if (backIcon != null)
        {
            mLeftBackImg.setImageDrawable(backIcon);
            mLeftBackImg.setVisibility(View.VISIBLE);
        }
        else
        {
            mLeftBackImg.setVisibility(View.GONE);
        }
        if (closeIcon != null)
        {
            mLeftCloseImg.setImageDrawable(closeIcon);
            mLeftCloseImg.setVisibility(View.VISIBLE);
        }
        else
        {
            mLeftCloseImg.setVisibility(View.GONE);
        }
        // Making the left area visible here is what lets a later setLeftClickListener attach.
        mLeftLayout.setVisibility(View.VISIBLE);
        invalidate();
    }

    /**
     * 设置标题栏左边文字
     *
     * @param leftText 左边文字
     */
    public void setLeftText(String leftText)
    {
        // The middle text is passed as null, so setting left text hides the middle label. An empty
        // string still shows the left label; only null hides it.
        updateTexts(leftText, null);
    }

    /**
     * 更新文字内容
     *
     * @param leftText   左边字体
     * @param middleText 中间字体
     */
    private void updateTexts(String leftText, String middleText)
    {
        if (leftText != null)
        {
            mLeftMiddleText.setText(leftText);
            mLeftMiddleText.setVisibility(View.VISIBLE);
        }
        else
        {
            mLeftMiddleText.setVisibility(View.GONE);
        }
        if (middleText != null)
        {
            mMiddleText.setText(middleText);
            mMiddleText.setVisibility(View.VISIBLE);
        }
        else
        {
            mMiddleText.setVisibility(View.GONE);
        }
        // The middle area becomes visible in every case, which setMiddleClickListener requires.
        mMiddleLayout.setVisibility(View.VISIBLE);
        invalidate();
    }

    /**
     * 设置标题栏右边文字
     *
     * @param rightText 右边文字
     */
    public void setRightText(String rightText)
    {
        // Each call shows the right area again, even after hideRight.
        mRightLayout.setVisibility(View.VISIBLE);
        mRightText.setText(rightText);
    }

    /**
     * 隐藏右边区域
     */
    public void hideRight()
    {
        // INVISIBLE rather than GONE, so the right area keeps its space in the layout.
        mRightLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示右边区域
     */
    public void showRight()
    {
        mRightLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏右边下拉箭头
     */
    public void hideExpand()
    {
        mExpandImg.setVisibility(View.GONE);
    }

    /**
     * 显示右边下拉箭头
     */
    public void showExpand()
    {
        mExpandImg.setVisibility(View.VISIBLE);
    }

    /**
     * 设置左边栏目点击监听
     *
     * @param listener {@link OnClickListener}
     */
    public void setLeftClickListener(OnClickListener listener)
    {
        // A listener passed while the left area is not visible is dropped, not kept for later.
        if (mLeftLayout != null && mLeftLayout.getVisibility() == View.VISIBLE)
        {
            mLeftLayout.setOnClickListener(listener);
        }
    }

    /**
     * 设置中间栏目点击监听
     *
     * @param listener {@link OnClickListener}
     */
    public void setMiddleClickListener(OnClickListener listener)
    {
        // As with the left area, a listener passed while the middle area is hidden is dropped.
        if (mMiddleLayout != null && mMiddleLayout.getVisibility() == View.VISIBLE)
        {
            mMiddleLayout.setOnClickListener(listener);
        }
    }

    /**
     * 设置右边栏目点击监听
     *
     * @param listener {@link OnClickListener}
     */
    public void setRightListener(OnClickListener listener)
    {
        // Unlike the left and middle setters, this attaches whatever the area's visibility.
        if (mRightLayout != null)
        {
            mRightLayout.setOnClickListener(listener);
        }
    }

    /**
     * 设置右边按钮点击监听
     *
     * @param listener {@link OnClickListener}
     */
    public void setRightButtonListener(OnClickListener listener)
    {
        if (mRightButton != null)
        {
            mRightButton.setOnClickListener(listener);
        }
    }

    /**
     * 设置中间字体颜色
     *
     * @param colorId 颜色值
     */
    public void setMiddleTextColor(int colorId)
    {
        // Takes a color resource id, which is resolved through the view's Resources, not a raw
        // color value.
        this.mMiddleText.setTextColor(mResources.getColor(colorId));
    }
}
