/*
 * Builds a centered dialog from one fixed layout and offers chainable setters for its title,
 * message, secondary text and buttons, each returning the dialog. Buttons come in three forms: a
 * horizontal pair (positive and negative), a vertical pair (top and bottom) and a single button.
 * The pair setters go through setButtonLayout, which shows one row and hides the other, so the
 * latest pair setter decides which row is shown. inflateCustomView replaces the text content with
 * a layout supplied by the caller, placed inside the message frame.
 */
package com.vivo.unionpay.embedded.pay.core.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.unionpay.embedded.pay.R;

public class UnionDialog extends Dialog {

    private TextView mTitleView;
    private TextView mContentView;
    private TextView mSubContentView;
    private FrameLayout mMessageView;
    private TextView mPositiveButton;
    private TextView mNegativeButton;
    private TextView mTopButton;
    private TextView mBottomButton;
    private TextView oneButton;

    private LinearLayout mHorizontalButtonView;
    private LinearLayout mVerticalButtonView;
    private RelativeLayout mTitleLayout;
    private ViewGroup mContentContainer;

    public UnionDialog(Context context) {
        super(context, 0);
        // Non-Activity contexts are rejected with IllegalArgumentException; the title feature is
        // requested before setContentView because the platform refuses it afterwards.
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("UnionDialog need a Activity's context");
        }

        Window window = this.getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // The two-argument getDrawable with a null theme loads the background without applying
        // theme attributes.
        window.setBackgroundDrawable(this.getContext().getResources().getDrawable(R.drawable.common_union_dialog_bg, null));
        setCanceledOnTouchOutside(false);

        View dialogView = LayoutInflater.from(context).inflate(R.layout.common_union_dialog, null);
        window.setContentView(dialogView);
        window.setLayout(this.getContext().getResources().getDimensionPixelSize(R.dimen.dp320), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.vivo_common_center_dialog_anim_style);
        window.setGravity(Gravity.CENTER);

        mTitleView = (TextView) dialogView.findViewById(R.id.tv_common_dialog_title);
        mTitleLayout = dialogView.findViewById(R.id.vivo_common_union_dialog_title_view);
        mContentView = (TextView) dialogView.findViewById(R.id.tv_vivo_common_dlg_content);
        mSubContentView = (TextView) dialogView.findViewById(R.id.tv_vivo_common_dlg_sub_content);
        mPositiveButton = (TextView) dialogView.findViewById(R.id.vivo_common_dlg_btn_positive);
        mNegativeButton = (TextView) dialogView.findViewById(R.id.vivo_common_dlg_btn_negative);
        mTopButton = (TextView) dialogView.findViewById(R.id.vivo_common_dlg_btn_top);
        mBottomButton = (TextView) dialogView.findViewById(R.id.vivo_common_dlg_btn_bottom);
        oneButton = dialogView.findViewById(R.id.vivo_common_dlg_one_btn);
        mHorizontalButtonView = (LinearLayout) dialogView.findViewById(R.id.vivo_common_dlg_btn_horizontal_view);
        mVerticalButtonView = (LinearLayout) dialogView.findViewById(R.id.vivo_common_dlg_btn_vertical_view);
        mContentContainer = dialogView.findViewById(R.id.vivo_common_dlg_content);
        mMessageView = dialogView.findViewById(R.id.vivo_common_dlg_message_view);
    }

    /**
     * Besides showing the title row, this sets all the message view's margins to 0, replacing any
     * margins the layout file gave it.
     */
    public UnionDialog setTitleText(String title) {
        mTitleLayout.setVisibility(View.VISIBLE);
        mTitleView.setText(title);
        resetContentMargins();
        return this;
    }

    /**
     * setMessageText forwards here, and setMessage writes the same view, so whichever of the three
     * runs last sets the text.
     */
    public UnionDialog setContentText(String message) {
        mContentView.setText(message);
        return this;
    }

    /**
     * Takes a CharSequence, so styled text reaches the message view unchanged, unlike the String
     * versions.
     */
    public UnionDialog setMessage(CharSequence message) {
        mContentView.setText(message);
        return this;
    }

    public UnionDialog setMessageText(String message) {
        return setContentText(message);
    }

    public UnionDialog setTipText(String message) {
        return setSubContentText(message);
    }

    /**
     * Null or empty text hides the secondary view with GONE so it takes no space; any other text
     * shows it.
     */
    public UnionDialog setSubContentText(String message) {
        if (TextUtils.isEmpty(message)) {
            mSubContentView.setVisibility(View.GONE);
        } else {
            mSubContentView.setVisibility(View.VISIBLE);
            mSubContentView.setText(message);
        }
        return this;
    }

    /**
     * Switches to the horizontal row and hides the vertical one; a later top or bottom setter
     * switches back.
     */
    public UnionDialog setPositiveButton(int textId, View.OnClickListener listener) {
        setButtonLayout(true);
        mPositiveButton.setText(textId);
        mPositiveButton.setOnClickListener(listener);
        return this;
    }

    public UnionDialog setNegativeButton(int textId, View.OnClickListener listener) {
        setButtonLayout(true);
        mNegativeButton.setText(textId);
        mNegativeButton.setOnClickListener(listener);
        return this;
    }

    /**
     * Top and bottom buttons sit in the vertical row, so this hides the horizontal row even if
     * positive or negative buttons were set before.
     */
    public UnionDialog setTopButton(int textId, View.OnClickListener listener) {
        setButtonLayout(false);
        mTopButton.setText(textId);
        mTopButton.setOnClickListener(listener);
        return this;
    }

    public UnionDialog setBottomButton(int textId, View.OnClickListener listener) {
        setButtonLayout(false);
        mBottomButton.setText(textId);
        mBottomButton.setOnClickListener(listener);
        return this;
    }

    public UnionDialog setFirstButton(int textId, View.OnClickListener listener) {
        return setTopButton(textId, listener);
    }

    public UnionDialog setSecondButton(int textId, View.OnClickListener listener) {
        return setBottomButton(textId, listener);
    }

    /**
     * Hides both rows directly instead of going through setButtonLayout; a pair setter called
     * later shows its row again but leaves this single button visible.
     */
    public UnionDialog setOneButton(int textId, View.OnClickListener listener) {
        oneButton.setVisibility(View.VISIBLE);
        mHorizontalButtonView.setVisibility(View.GONE);
        mVerticalButtonView.setVisibility(View.GONE);
        oneButton.setText(textId);
        oneButton.setOnClickListener(listener);
        return this;
    }

    /**
     * The message frame is passed only so the new view gets matching layout params; attachToRoot
     * is false and addView attaches it. Each call adds one more view, and the text container stays
     * hidden after that.
     */
    public View inflateCustomView(Context context, int layoutId) {
        mContentContainer.setVisibility(View.GONE);
        View customView = LayoutInflater.from(context).inflate(layoutId, mMessageView, false);
        mMessageView.addView(customView);
        return customView;
    }

    /**
     * Needs the message view's parent to give it LinearLayout.LayoutParams, because of the cast;
     * setLayoutParams starts the relayout.
     */
    private void resetContentMargins() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        mContentView.setLayoutParams(params);
    }

    /**
     * true shows the positive and negative row, false shows the top and bottom row; the single
     * button is not touched.
     */
    private void setButtonLayout(boolean horizontal) {
        mHorizontalButtonView.setVisibility(horizontal ? View.VISIBLE : View.GONE);
        mVerticalButtonView.setVisibility(horizontal ? View.GONE : View.VISIBLE);
    }
}
