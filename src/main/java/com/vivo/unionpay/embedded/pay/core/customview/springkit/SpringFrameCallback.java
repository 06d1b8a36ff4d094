/*
 * Declares one abstract method, onTick, that every subclass must implement.
 */
package com.vivo.unionpay.embedded.pay.core.customview.springkit;

public abstract class SpringFrameCallback {

    /**
     * callback
     */
    public abstract void onTick();
}
