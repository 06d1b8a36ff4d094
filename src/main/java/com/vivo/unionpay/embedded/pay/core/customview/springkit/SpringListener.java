package com.vivo.unionpay.embedded.pay.core.customview.springkit;

/**
 * SpringListener the Spring Animation listener
 */
public interface SpringListener {
    /**
     * onStart
     */
    void onStart(SpringValue target);

    /**
     * onUpdate
     */
    void onUpdate(SpringValue target);

    /**
     * onStop
     */
    void onStop(SpringValue target);

    /**
     * onEnd
     */
    void onEnd(SpringValue target);
}
