/*
 * Integer result codes for payment and login callbacks, plus a package name and a logging flag
 * string.
 */
package com.vivo.unionpay.sdk.open;

public class VivoConstants {
    public static final int VIVO_PAY_SUCCESS = 0;
    /**
     * 用户取消
     */
    public static final int VIVO_PAY_CANCEL = 1;
    /**
     * 支付失败
     */
    public static final int VIVO_PAY_FAILED = 2;
    /**
     * 支付错误
     */
    public static final int VIVO_PAY_ERROR = 3;
    /**
     * 无效的参数
     */
    public static final int VIVO_PAY_INVALID_PARAM = 4;

    /**
     * 支付超时
     */
    public static final int VIVO_PAY_OVER_TIME = 5;
    /**
     * Equals VIVO_PAY_CANCEL (1); only the calling context tells the two apart.
     */
    public static final int VIVO_SMS_PAYMENT = 1;
    public static final int VIVO_WAITTING_PAYMENT_RESULT = 7;


    /**
     * Login codes start at 100, clear of the payment codes 0 to 7; TrackUtils.reportLoginResult
     * maps exactly these three.
     */
    public static final int VIVO_LOGIN_SUCCESS = 100;
    public static final int VIVO_LOGIN_CANCEL = 101;
    public static final int VIVO_LOGIN_FAILED = 102;
    public static final String VIVO_PLUGIN_PACKAGE_NAME = "com.vivo.unionpay";



    public static final String VLOG = "true";
}
