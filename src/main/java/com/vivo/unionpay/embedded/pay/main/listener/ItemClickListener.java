/*
 * Callbacks an adapter uses to report taps on whole rows and inner controls.
 */
package com.vivo.unionpay.embedded.pay.main.listener;

import android.view.View;

public interface ItemClickListener {

    void onItemClick(int position);

    /**
     * item view 点击
     */
    void onItemViewClick(final View view, final int position);
}
