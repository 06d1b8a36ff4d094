package com.vivo.unionpay.embedded.pay.core.customview.springkit;

/**
 * 弹簧动画标记
 */
public interface SpringMarker {
}
