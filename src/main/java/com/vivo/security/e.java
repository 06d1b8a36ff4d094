package com.vivo.security;

/**
 * 安全SDK版本（HttpWarn通过e.a()读取；帐户Utils按类名com.vivo.security.e检测安全SDK）。
 */
public class e {
    public static String a() {
        return VivoSecurityCipher.getSdkVersion();
    }
}
