/*
 * Holds process-wide SDK state in a lazily created singleton. init records the configuration and
 * encryption flag once the native library has loaded, and isInited reports whether that happened.
 * SecuritySdk calls init, and VivoSecurityCipher checks isInited before each of its encrypt and
 * decrypt operations.
 */
package com.vivo.security;

import com.vivo.security.util.SecurityLog;
import com.vivo.security.jni.SecurityCryptor;

public class MobileAgentManager {
    public static String tag = "MobileAgentManager";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile MobileAgentManager instance = null;
    private SecurityConfig config = null;
    private boolean encryptEnabled;
    private boolean inited = false;
    
    private MobileAgentManager(){
        
    }

    static MobileAgentManager getInstance() {
        if (instance == null) {
            synchronized (MobileAgentManager.class) {
                if (instance == null) {
                    instance = new MobileAgentManager();
                }
            }
        }
        return instance;
    }

    boolean init(SecurityConfig config, boolean encryptEnabled) throws SecurityCipherException {
        if (config == null) {
            throw new SecurityCipherException("configuration is null!", 501);
        }
        try {
            SecurityCryptor.initClass = true;
            // If the native library did not load, init returns false without storing anything.
            // When no earlier init succeeded, isInited keeps returning false and cipher calls fail
            // with code 503.
            if (false == SecurityCryptor.isLoadSoOK) {
                return false;
            }
            this.encryptEnabled = encryptEnabled;
            this.config = config;
            this.inited = true;
        } catch (Throwable e) {
            SecurityLog.error(tag, "initSecurityData failed! security_data.png not exist?", e);
            throw new SecurityCipherException(e, 520);
        }
        return true;
    }
    
    boolean isInited(){
        if (config == null){
            SecurityLog.warn(tag, "checkInited SecuritySDK is not inited!");
            return false;
        }
        if (!inited)
            return false;

        return true;
    }
}
