package com.vivo.unionpay.embedded.pay.core.customview.springkit;

/**
 * Base of the solvers that drive a spring animation on their own; SpringScroller cancels it when it stops.
 */
public class BaseSpringSolver {

    public void cancel() {
    }
}
