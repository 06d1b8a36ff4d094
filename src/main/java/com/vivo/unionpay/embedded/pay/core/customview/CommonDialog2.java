/*
 * Builds a dialog anchored to the bottom of the screen, with a layout picked by device brand, and
 * offers setters for the title, message text, content gravity and up to two buttons. The
 * constructor sets up the window and caches every child view it later changes. Each button setter
 * marks its button in an int flag and calls updateButtonLayout, which adds up both flags and
 * applies RelativeLayout rules and widths again. The flags are only ever set to 1, so the order of
 * calls changes only the layout in between: either order ends with the negative button on the left
 * and the positive button on the right.
 */
package com.vivo.unionpay.embedded.pay.core.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.unionpay.util.DeviceInfo;
import com.vivo.unionpay.embedded.pay.R;

public class CommonDialog2 extends Dialog {
    private TextView titleView;
    private RelativeLayout titleLayout;
    private TextView contentView;
    private TextView positiveButton;
    private RelativeLayout buttonLayout;
    private TextView negativeButton;
    private FrameLayout messageLayer;
    private ViewGroup contentContainer;
    /**
     * Set to 1 by setPositiveButton and read as a count by updateButtonLayout; calling the same
     * setter twice leaves it at 1, so the total never goes past 2.
     */
    private int hasPositiveButton = 0;
    private int hasNegativeButton = 0;

    public CommonDialog2(Context context) {
        super(context, 0);
        // Any context that is not an Activity is rejected with IllegalArgumentException before the
        // window is touched.
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("UnionDialog need a Activity's context");
        }

        Window window = this.getWindow();
        // The title feature must be changed before setContentView below, because the platform
        // rejects requestFeature once content has been added.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);

        // 根据手机类型选择对应的布局文件
        boolean isIqooDevice = "IQOO".equals(DeviceInfo.getBrand());
        // equals is called on the literal, so a null brand from DeviceInfo picks the default
        // layout instead of throwing.
        View dialogView = LayoutInflater.from(context).inflate(
                isIqooDevice ? R.layout.iqoo_common_dialog : R.layout.vivo_common_dialog,
                null);

        window.setContentView(dialogView);
        window.setLayout(
                this.getContext().getResources().getDimensionPixelSize(R.dimen.dp328),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.vivo_common_dialog_anim_style);
        window.setGravity(Gravity.BOTTOM);

        // With BOTTOM gravity the window's y value is the gap above the bottom edge, taken from
        // the dp16 resource in landscape and the dp56 resource in portrait.
        if (DeviceInfo.isLandscape(this.getContext())) {
            window.getAttributes().y = this.getContext().getResources().getDimensionPixelSize(R.dimen.dp16);
        } else {
            window.getAttributes().y = this.getContext().getResources().getDimensionPixelSize(R.dimen.dp56);
        }

        // 初始化视图组件
        this.titleView = (TextView)dialogView.findViewById(R.id.vivo_common_dlg_title);
        this.titleLayout = (RelativeLayout)dialogView.findViewById(R.id.vivo_common_dlg_title_layout);
        this.contentView = (TextView)dialogView.findViewById(R.id.vivo_common_dlg_content_text);
        this.positiveButton = (TextView)dialogView.findViewById(R.id.vivo_common_dlg_btn_positive);
        this.buttonLayout = (RelativeLayout)dialogView.findViewById(R.id.vivo_common_dlg_btn_layout);
        this.negativeButton = (TextView)dialogView.findViewById(R.id.vivo_common_dlg_btn_negative);
        this.contentContainer = (ViewGroup)dialogView.findViewById(R.id.vivo_common_dlg_content);
        this.messageLayer = (FrameLayout)dialogView.findViewById(R.id.vivo_common_dlg_message_layer);
    }

    /**
     * The title row is made visible here and nowhere else in this class.
     */
    public void setTitleText(String title) {
        this.titleLayout.setVisibility(View.VISIBLE);
        this.titleView.setText(title);
    }

    public void setContentText(String content) {
        this.contentView.setText(content);
    }

    /**
     * Only works while the content container's parent gives it FrameLayout.LayoutParams, because
     * of the cast; requestLayout makes the new gravity take effect.
     */
    public void setGravity(int gravity) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)this.contentContainer.getLayoutParams();
        layoutParams.gravity = gravity;
        this.contentContainer.requestLayout();
    }

    /**
     * Shows the button row and this button, then realigns both. The listener is attached as given,
     * and nothing here dismisses the dialog on click.
     */
    public void setPositiveButton(int textResId, View.OnClickListener listener) {
        this.buttonLayout.setVisibility(View.VISIBLE);
        this.positiveButton.setVisibility(View.VISIBLE);
        this.positiveButton.setText(textResId);
        this.positiveButton.setOnClickListener(listener);
        this.hasPositiveButton = 1;
        this.updateButtonLayout();
    }

    public void setNegativeButton(int textResId, View.OnClickListener listener) {
        this.buttonLayout.setVisibility(View.VISIBLE);
        this.negativeButton.setVisibility(View.VISIBLE);
        this.negativeButton.setText(textResId);
        this.negativeButton.setOnClickListener(listener);
        this.hasNegativeButton = 1;
        this.updateButtonLayout();
    }

    /**
     * Example: after only setPositiveButton the total is 1 and the positive button is centered; a
     * later setNegativeButton makes it 2 and puts both side by side. A total of 0 changes nothing.
     */
    private void updateButtonLayout() {
        int totalButtons = this.hasPositiveButton + this.hasNegativeButton;

        if (totalButtons == 1) {
            this.alignSinglePositive();
        } else if (totalButtons == 2) {
            this.alignTwoButtons();
        }
    }

    /**
     * With a total of 1 only one flag is set, so this picks that button, clears its old horizontal
     * rules, gives it the dp244 width and centers it.
     */
    private void alignSinglePositive() {
        View targetButton = null;

        if (this.hasPositiveButton == 1) {
            targetButton = this.positiveButton;
        } else if (this.hasNegativeButton == 1) {
            targetButton = this.negativeButton;
        }

        if (targetButton != null) {
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams)targetButton.getLayoutParams();
            this.resetButtonRules(layoutParams);
            layoutParams.width = this.getContext().getResources().getDimensionPixelSize(R.dimen.dp244);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            targetButton.requestLayout();
        }
    }

    /**
     * Only reached when both flags are 1, so the negative button always goes left and the positive
     * one right, each with the dp132 width.
     */
    private void alignTwoButtons() {
        View leftButton = null;
        View rightButton = null;

        if (this.hasNegativeButton == 1) {
            leftButton = this.negativeButton;
        }

        if (this.hasPositiveButton == 1) {
            if (leftButton == null) {
                leftButton = this.positiveButton;
            } else {
                rightButton = this.positiveButton;
            }
        }

        if (leftButton != null && rightButton != null) {
            int buttonWidth = this.getContext().getResources().getDimensionPixelSize(R.dimen.dp132);
            RelativeLayout.LayoutParams leftParams =
                    (RelativeLayout.LayoutParams)leftButton.getLayoutParams();
            RelativeLayout.LayoutParams rightParams =
                    (RelativeLayout.LayoutParams)rightButton.getLayoutParams();

            // Clearing first matters when a button was centered before: otherwise
            // CENTER_HORIZONTAL would stay alongside the new left or right rule.
            this.resetButtonRules(leftParams);
            this.resetButtonRules(rightParams);

            leftParams.width = buttonWidth;
            rightParams.width = buttonWidth;

            leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            leftButton.requestLayout();
            rightButton.requestLayout();
        }
    }

    /**
     * addRule with a subject of 0 unsets that verb, so only the three horizontal rules this class
     * uses are removed and other rules from the layout file stay.
     */
    private void resetButtonRules(RelativeLayout.LayoutParams params) {
        if (params == null) {
            return;
        }

        params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
    }
}
