/*
 * Compact row of up to four icons loaded with Glide from a list of URLs. One, two or three URLs
 * fill that many slots. Four or more show the first two plus a bundled "more" icon in the fourth
 * slot. A null or empty list hides the whole layout. setIconUrls stores the list and redraws at
 * once, so each call replaces the previous icons.
 */
package com.vivo.unionpay.embedded.pay.core.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.vivo.unionpay.embedded.pay.R;
import com.vivo.unionpay.util.Logger;

import java.util.List;

/**
 * icon 合并视图布局容器
 *
 */

public class IconsLayout extends RelativeLayout {
    private final Context mContext;
    private ImageView mIcon1;
    private ImageView mIcon2;
    private ImageView mIcon3;
    private ImageView mIcon4;
    private List<String> mIconUrls;

    public IconsLayout(Context context) {
        super(context);
        mContext = context;
        initViews(this);
    }

    public IconsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews(this);
    }

    public IconsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initViews(this);
    }

    private void initViews(ViewGroup container) {
        // Inflating with the container as root attaches the layout to this view and returns the
        // container, so the lookups search this view's tree.
        View view = LayoutInflater.from(mContext).inflate(R.layout.icons_layout, container);
        mIcon1 = (ImageView) view.findViewById(R.id.img1);
        mIcon2 = (ImageView) view.findViewById(R.id.img2);
        mIcon3 = (ImageView) view.findViewById(R.id.img3);
        mIcon4 = (ImageView) view.findViewById(R.id.img4);
        // The fourth slot starts hidden; only lists of four or more URLs show it.
        mIcon4.setVisibility(GONE);
    }

    public void setIconUrls(List<String> icons) {
        mIconUrls = icons;
        updateIcons();
    }

    private void updateIcons() {
        if (mIconUrls == null || mIconUrls.size() <= 0) {
            setVisibility(GONE);
            return;
        }

        Logger.debug("SubIconLayout", "setIconUrls: size = " + mIconUrls.size());
        // a recycled row may come with icons hidden for its former method
        setVisibility(VISIBLE);
        mIcon2.setVisibility(VISIBLE);
        mIcon3.setVisibility(VISIBLE);
        mIcon4.setVisibility(GONE);
        // Each URL load shows the default icon while loading, on error and when the URL is null.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.default_method_icon)
                .error(R.drawable.default_method_icon)
                .fallback(R.drawable.default_method_icon);

        switch (mIconUrls.size()) {
            case 1:
                mIcon2.setVisibility(View.GONE);
                mIcon3.setVisibility(View.GONE);
                Glide.with(mContext).load(mIconUrls.get(0)).apply(options).into(mIcon1);
                break;
            case 2:
                mIcon3.setVisibility(View.GONE);
                Glide.with(mContext).load(mIconUrls.get(0)).apply(options).into(mIcon1);
                Glide.with(mContext).load(mIconUrls.get(1)).apply(options).into(mIcon2);
                break;
            case 3:
                mIcon4.setVisibility(View.GONE);
                Glide.with(mContext).load(mIconUrls.get(0)).apply(options).into(mIcon1);
                Glide.with(mContext).load(mIconUrls.get(1)).apply(options).into(mIcon2);
                Glide.with(mContext).load(mIconUrls.get(2)).apply(options).into(mIcon3);
                break;
            // Four or more URLs: slot three stays hidden and slot four shows the more icon. With
            // five URLs, only the first two are drawn beside it.
            default:
                mIcon3.setVisibility(View.GONE);
                mIcon4.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(mIconUrls.get(0)).apply(options).into(mIcon1);
                Glide.with(mContext).load(mIconUrls.get(1)).apply(options).into(mIcon2);
                // The bundled more icon is loaded without the placeholder options.
                Glide.with(mContext).load(R.drawable.vivo_pay_method_icon_more).into(mIcon4);
        }
    }
}
