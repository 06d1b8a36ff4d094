package com.vivo.security;

/**
 * 安全SDK版本（混淆名，HttpWarn通过e.a()读取）。
 */
public class e {
    public static String a() {
        return VivoSecurityCipher.getSdkVersion();
    }
}
