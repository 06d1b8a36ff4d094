package com.vivo.security;

/**
 * 安全SDK异常，errorCode：501 参数非法，503 未初始化，504 url超长，505 header异常，506 body异常，
 * 507 加密文本超过10M，508 解密文本超长，509 加密类型错误，510 keyToken/keyVersion错误，520 内部异常。
 */
public class SecurityCipherException extends Exception {
    private int errorCode;

    public SecurityCipherException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public SecurityCipherException(int errorCode) {
        this("security cipher error: " + errorCode, errorCode);
    }

    public SecurityCipherException(Throwable cause, int errorCode) {
        super(cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
