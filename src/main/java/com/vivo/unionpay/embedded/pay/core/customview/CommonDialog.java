/*
 * Dialog with the default theme, no title bar and a transparent window background. It shows the
 * vivo_common_dialog layout across the whole window, and touching outside does not cancel it.
 */
package com.vivo.unionpay.embedded.pay.core.customview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;

import com.vivo.unionpay.embedded.pay.R;

/**
 * <p>功能: 公用 Dialog</p>
 */

public class CommonDialog extends Dialog {

    public CommonDialog(Context context) {
        super(context, 0);
        initWindow();
    }

    private void initWindow() {
        // requestFeature must run before any content is added, so it comes first here.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.vivo_common_dialog, null));
        // Makes the window fill its parent in both directions instead of wrapping the layout.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
