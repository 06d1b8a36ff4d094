package com.vivo.unionpay.embedded.pay.core.page;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;

/**
 * UnionActivity中承载的页面
 */
public abstract class PayPage {
    protected Activity activity;
    protected HashMap<String, String> params;

    public PayPage(Activity activity, HashMap<String, String> params) {
        this.activity = activity;
        this.params = params;
    }

    public abstract void start();

    public void resume() {
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean handleBackPressed() {
        return false;
    }
}
