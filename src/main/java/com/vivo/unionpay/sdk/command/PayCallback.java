/*
 * Callback of type 2 that logs the received status and passes it to UnionManager as the pay
 * result. If DeviceInfo cannot parse the status, the pay-error constant is passed instead.
 */
package com.vivo.unionpay.sdk.command;

import android.content.Context;

import com.vivo.unionpay.sdk.UnionManager;
import com.vivo.unionpay.sdk.open.VivoConstants;
import com.vivo.unionpay.util.DeviceInfo;
import com.vivo.unionpay.util.Logger;

public class PayCallback extends BaseCallback {

    public PayCallback() {
        super(2);
    }

    @Override
    protected void onExecute(Context context) {
        Logger.d("PayCallback", "status = " + getParam("status"));
        UnionManager.getInstance().notifyPayResult(
           DeviceInfo.parseInt(getParam("status"), VivoConstants.VIVO_PAY_ERROR));
    }
}
