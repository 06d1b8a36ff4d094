package com.vivo.analytics.core.net;

import android.content.Context;

import com.vivo.analytics.config.Config;
import com.vivo.analytics.core.util.CompressUtils;
import com.vivo.analytics.core.util.NetworkUtils;
import com.vivo.security.SecurityCipherException;
import com.vivo.security.VivoSecurityCipher;

import java.io.IOException;

/**
 * 上报前的网络判断、gzip压缩与加密
 */
final class NetworkHelper {
    private final Context context;
    private VivoSecurityCipher cipher;

    NetworkHelper(Context context) {
        this.context = context;
    }

    boolean isNetworkAvailable() {
        return NetworkUtils.getNetType() != -1;
    }

    int getNetworkType() {
        return NetworkUtils.getNetType();
    }

    boolean isNetTypeMatch(int requiredNetType, int netType) {
        return requiredNetType != Config.NET_WIFI || netType == 1;
    }

    byte[] compress(byte[] body) throws IOException {
        return CompressUtils.compress(body);
    }

    synchronized byte[] encrypt(byte[] body) throws SecurityCipherException {
        if (cipher == null) {
            cipher = new VivoSecurityCipher(context);
        }
        return cipher.encryptBinary(body);
    }
}
