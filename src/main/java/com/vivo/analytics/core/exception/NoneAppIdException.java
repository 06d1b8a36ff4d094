/*
 * Unchecked error for a missing app id; check builds one when its first argument is false, then
 * throws it if asked, or otherwise logs it with its stack trace and returns.
 */
package com.vivo.analytics.core.exception;

import com.vivo.analytics.core.log.VivoLog;

public class NoneAppIdException extends RuntimeException {
    private static final String TAG = "NoneAppIdException";
    public NoneAppIdException() {
        super();
    }

    public NoneAppIdException(String msg) {
        super(msg);
    }

    public NoneAppIdException(String msg, Throwable t) {
        super(msg, t);
    }

    public NoneAppIdException(Throwable t) {
        super(t);
    }

    /**
     * Passing true as the first argument does nothing.
     */
    public static void check(boolean appIdErr, String errMsg, boolean throwErr) {
        if (!appIdErr) {
            NoneAppIdException appIdException = new NoneAppIdException(errMsg);
            if (throwErr) {
                throw appIdException;
            }
            VivoLog.error(TAG, "appId is null or 0 exception!!", appIdException);
        }
    }
}
