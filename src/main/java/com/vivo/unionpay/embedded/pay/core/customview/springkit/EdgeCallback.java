/*
 * Callback that an axis scroller fires when a fling passes the content's edge.
 */
package com.vivo.unionpay.embedded.pay.core.customview.springkit;

public interface EdgeCallback {
    void onEdgeReached();

}
