/*
 * Callback of type 10003 that turns a received jumpUri into a JumpCommand bound to the currently
 * resumed activity. It then sends that command through CommandClient under the calling context's
 * package name.
 */
package com.vivo.unionpay.sdk.command;

import android.app.Activity;
import android.content.Context;

import com.vivo.unionpay.sdk.CommandClient;
import com.vivo.unionpay.sdk.UnionManager;

public class JumpCallback extends BaseCallback {
    public JumpCallback() {
        super(10003);
    }

    @Override
    protected void onExecute(Context context) {
        Activity activity = UnionManager.getInstance().getResumedActivity();
        // With no resumed activity, the jump is dropped without any result or log.
        if (activity != null) {
            JumpCommand command = new JumpCommand(activity,
                getParam("jumpUri"));
            CommandClient.getInstance().sendCommand(context.getPackageName(), command);
        }
    }
}
