package com.vivo.unionpay.sdk.open;

/**
 * 支付结果回调接口
 */
public interface VivoPayCallback {

    /**
     * 支付返回
     *
     * @param resultCode 支付结果
     */
    void onVivoPayResult(int resultCode);
}
