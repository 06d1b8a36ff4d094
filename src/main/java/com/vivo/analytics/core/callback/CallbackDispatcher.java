/*
 * Routes each request result to an optional caller callback, then to a shared handler that throws
 * or logs any recorded failure, then returns the result to the pool. Until setCallback supplies a
 * callback, results reach only the handler.
 */
package com.vivo.analytics.core.callback;

import com.vivo.analytics.Callback;

public class CallbackDispatcher {

    private static final String TAG = "Callbacks";
    private static final ExceptionHandler exceptionCallback = new ExceptionHandler();
    private PublicCallback publicCallback;

    public CallbackDispatcher() {
        super();
    }

    public CallbackDispatcher(Callback callback) {
        if(callback != null){
            this.publicCallback = new PublicCallback(callback);
        }
    }

    public void dispatch(CallbackResult callbackResult) {
        if (publicCallback != null) {
            publicCallback.deliver(callbackResult);
        }
        exceptionCallback.handleResult(callbackResult);
        if (callbackResult != null) {
            // Recycling clears every field and may hand the instance out again, so this runs last
            // and the result must not be touched afterwards.
            callbackResult.recycle();
        }
    }
    public void setCallback(Callback callback) {
        if(publicCallback != null) {
            publicCallback.setCallback(callback);
        } else if (callback != null) {
            publicCallback = new PublicCallback(callback);
        }
    }
}
