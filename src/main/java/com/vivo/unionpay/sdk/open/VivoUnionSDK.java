package com.vivo.unionpay.sdk.open;

import android.app.Activity;
import android.content.Context;

import com.vivo.unionpay.sdk.UnionManager;
import com.vivo.unionpay.util.Logger;

/**
 * SDK的核心类
 */
public class VivoUnionSDK {

    /**
     * debug 模式初始化SDK
     *
     * @param context 上下文
     * @param appId   AppId
     * @param isDebug Debug模式
     */
    public static void initSdk(Context context, String appId, boolean isDebug) {
        // The debug flag is set before init so that any logging during init already follows it.
        Logger.setDebug(isDebug);
        initSdk(context, appId);
    }

    /**
     * 初始化SDK
     *
     * @param context 上下文
     * @param appId   AppId
     */
    public static void initSdk(Context context, String appId) {
        // The only overload that does the work. The debug overload ends here after setting the log
        // flag.
        UnionManager.getInstance().initSdk(context, appId);
    }

    /**
     * 用户登陆
     *
     * @param activity 发起登陆的activity
     * @param callback 登陆回调 VivoAccountCallback
     */
    public static void login(Activity activity, VivoAccountCallback callback) {
        UnionManager.getInstance().login(activity, callback);
    }

    /**
     * 调起支付
     *
     * @param activity 支付
     * @param payInfo  支付信息
     * @param callback 支付回调
     */
    public static void pay(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        // A payTypeFlag of 0 is the default when the caller gives none.
        pay(activity, payInfo, callback, 0);
    }

    /**
     * 调起支付
     *
     * @param activity    activity
     * @param payInfo     支付信息
     * @param callback    支付回调
     * @param payTypeFlag 支付方式
     */
    public static void pay(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback, int payTypeFlag) {
        UnionManager.getInstance().pay(activity, payInfo, callback, payTypeFlag);
    }
}
