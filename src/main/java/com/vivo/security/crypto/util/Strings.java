package com.vivo.security.crypto.util;

public class Strings {
    public static boolean hasText(String str) {
        return str != null && str.trim().length() > 0;
    }
}
