/*
 * Reacts to a finished result: a recorded exception is thrown in debug mode and only logged
 * otherwise, and with no exception a non-empty message is logged at info level when logging is on.
 */
package com.vivo.analytics.core.callback;

import android.text.TextUtils;

import com.vivo.analytics.core.log.VivoLog;

public class ExceptionHandler {

    private static final String TAG = "ExceptionCallback";


    public void handleResult(CallbackResult callbackResult) {
        Exception exception = callbackResult.getException();
        if (exception != null) {
            if (VivoLog.isDebugMode()) {
                //是否为debug模式，debug模式下抛出异常
                throw (RuntimeException) exception;
            } else {
                //release 模式下打印异常信息，但是不抛出异常
                VivoLog.error(TAG, "exception: " + exception);
            }
        } else {
            String msg = callbackResult.getMessage();
            if (VivoLog.LOG_ENABLED && !TextUtils.isEmpty(msg)) {
                VivoLog.info(TAG, msg);
            }
        }
    }
}
