package com.vivo.unionpay.sdk.open;

/**
 * 登陆结果回调接口
 *
 */
public interface VivoAccountCallback {


    /**
     * 用户登录回调
     *
     * @param resultCode 结果code
     * @param userId     用户uid
     * @param authToken  登录token
     */
    void onVivoAccountLogin(int resultCode, String userId, String authToken);

}
