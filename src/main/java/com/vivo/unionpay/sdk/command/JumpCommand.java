/*
 * Command of type 2 that holds a target URL and the activity to launch from. launch hands the
 * activity, its package name, the parameter map and the URL to JumpUtils.
 */
package com.vivo.unionpay.sdk.command;

import android.app.Activity;

import com.vivo.unionpay.sdk.JumpUtils;
import com.vivo.unionpay.util.UrlHelpers;

import java.util.Map;

public class JumpCommand extends BaseCommand {

    private String url;
    private Activity activity;

    public JumpCommand(Activity activity, int jType, Map<String, String> params) {
        super(2);
        this.activity = activity;
        if (params != null) {
            putParams(params);
        }
        // j_type is put after the caller's params, so it replaces any j_type they held. It is then
        // appended with every other entry to the fixed openjump URL.
        putParam("j_type", String.valueOf(jType));
        url = UrlHelpers.appendParams("payapp://pay.example/openjump", getParams());
    }

    /**
     * This form keeps the given URL unchanged and leaves the parameter map empty.
     */
    public JumpCommand(Activity activity, String jumpUrl) {
        super(2);
        this.activity = activity;
        this.url = jumpUrl;
    }

    public void launch() {
        JumpUtils.jumpTo(activity, activity.getPackageName(), getParams(), url, -1);
    }
}
