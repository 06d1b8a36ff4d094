/*
 * Unchecked error signalling failed initialisation; check creates one when its first argument is
 * false, then either throws it or, when throwErr is false, logs it with the trace and returns
 * normally.
 */
package com.vivo.analytics.core.exception;

import com.vivo.analytics.core.log.VivoLog;

public class UnInitialledException extends RuntimeException {
    private static final String TAG = "UnInitialledException";
    public UnInitialledException() {
        super();
    }

    public UnInitialledException(String msg) {
        super(msg);
    }

    public UnInitialledException(String msg, Throwable t) {
        super(msg, t);
    }

    public UnInitialledException(Throwable t) {
        super(t);
    }

    /**
     * A true first argument means the check passed, and nothing is created.
     */
    public static void check(boolean appTokenErr, String errMsg, boolean throwErr) {
        if (!appTokenErr) {
            UnInitialledException unInitialledException = new UnInitialledException(errMsg);
            if (throwErr) {
                throw unInitialledException;
            }
            VivoLog.error(TAG, "init exception!!", unInitialledException);
        }
    }

}
