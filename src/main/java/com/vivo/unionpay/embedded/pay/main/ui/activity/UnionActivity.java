/*
 * Hosts a PayPage chosen by the jumpPage extra and forwards resume, activity results and back
 * presses to it. The activity registers itself with PayExitUtil when created, and initParams fills
 * the shared map with orientation, the full-screen flag and the package name before any page is
 * built. Only jumpPage "7" creates a page, an H5PayPage; for any other value payPage stays null
 * and every forwarding step is skipped.
 */
package com.vivo.unionpay.embedded.pay.main.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.vivo.unionpay.util.DeviceInfo;
import com.vivo.unionpay.embedded.pay.core.PayExitUtil;
import com.vivo.unionpay.embedded.pay.core.page.PayPage;
import com.vivo.unionpay.embedded.pay.core.page.H5PayPage;

import java.util.HashMap;

public class UnionActivity extends Activity {

    private String jumpPage;
    private HashMap<String, String> extraParams;
    private PayPage payPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayExitUtil.addActivity(UnionActivity.this);
        initParams();
        jumpPage = getIntent().getStringExtra("jumpPage");
        // extra_permissions is added only for this page, and a missing extra stores null in the
        // map.
        if ("7".equals(jumpPage)) {
            extraParams.put("extra_permissions", getIntent().getStringExtra("extra_permissions"));
            payPage = new H5PayPage(UnionActivity.this, extraParams);
        }
        if (payPage != null) {
            payPage.start();
        }
    }

    private void initParams() {
        extraParams = new HashMap<>();
        extraParams.put("orientation", String.valueOf(getResources().getConfiguration().orientation));
        extraParams.put("fullscreen", String.valueOf(DeviceInfo.isFullScreen(this)));
        extraParams.put("clientPkg", getPackageName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (payPage != null) {
            payPage.resume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (payPage != null) {
            payPage.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The page may consume the back press; otherwise the default handling runs.
        if (payPage != null && payPage.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
