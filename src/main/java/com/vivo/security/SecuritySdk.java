/*
 * Prepares the SDK. It takes the application context, records its native library directory,
 * appends the package name to the shared log tag, builds a SecurityConfig and passes it to
 * MobileAgentManager.init. initialize serialises callers and logs how long the work took.
 */
package com.vivo.security;

import android.content.Context;

import com.vivo.security.util.SecurityLog;

public class SecuritySdk {
    /**
     * Set by each initialization that has a non-null context; holds "" until then.
     */
    public static String nativeLibDir = "";

    public static boolean initialize(Context context) throws SecurityCipherException {
        return initialize(context, true);
    }

    /**
     * 初始化securitysdk。
     * 如果传入的Context为空，不会进行初始化。
     * @param context context对象
     * @return true：初始化已成功，false：初始化失败
     * @throws SecurityCipherException throw when there is a exception happened.
     */
    public static synchronized boolean initialize(Context context, boolean encryptEnabled) throws SecurityCipherException {
        long time = System.currentTimeMillis();
        boolean initialized = initializeInternal(context, encryptEnabled);
        SecurityLog.info(MobileAgentManager.tag, "sdk_version=securitysdk-v1.4.8-62312b67d,initialize use_time="
                + (System.currentTimeMillis() - time) + " ms");
        return initialized;
    }

    /**
     * A null context skips all setup and returns false, and any exception thrown by init
     * propagates to the caller.
     */
    public static boolean initializeInternal(Context context, boolean encryptEnabled) throws SecurityCipherException {
        boolean initialized = false;
        if (null != context) {
            Context appContext = context.getApplicationContext();
            nativeLibDir = appContext.getApplicationInfo().nativeLibraryDir;
            MobileAgentManager.tag = "MobileAgentManager-" + appContext.getPackageName();
            SecurityConfig securityConfig = new SecurityConfig.SecurityConfigBuilder(appContext).build();
            initialized = MobileAgentManager.getInstance().init(securityConfig, encryptEnabled);
        }
        return initialized;
    }
}
