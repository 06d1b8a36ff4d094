package com.vivo.unionpay.embedded.pay.core.page;

import android.content.Intent;

/**
 * A page shown inside UnionActivity, following its lifecycle.
 */
public interface PayPage {
    void start();

    void resume();

    void handleActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * @return true when the page handled the back key
     */
    boolean handleBackPressed();
}
