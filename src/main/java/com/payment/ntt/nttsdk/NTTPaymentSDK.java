/*
 * Holds process-wide SDK configuration in static fields: merchant login, password, hash key,
 * return URL, target environment and the application context. initialize stores the application
 * context and fills still-unset credentials from the app manifest's meta-data under the four key
 * constants. Setters may run before or after it, and values set before it win because loading
 * skips fields that are already non-null. Other code reads the values through the static getters,
 * and PaymentApi picks its base URL from env().
 */
package com.payment.ntt.nttsdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class NTTPaymentSDK {
    public static final String APPLICATION_LOGIN = "com.payment.ntt.nttsdk.ApplicationLogin";
    public static final String APPLICATION_PASS = "com.payment.ntt.nttsdk.ApplicationPass";
    public static final String APPLICATION_HASH_KET = "com.payment.ntt.nttsdk.ApplicationHashKey";
    public static final String APPLICATION_RETURN_URL = "com.payment.ntt.nttsdk.ReturnUrl";
    private static volatile String appLogin;
    private static volatile String appPass;
    private static volatile String appHashKey;
    private static volatile String appReturnUrl;
    private static Boolean isInitialized = false;
    private static Context context;
    private static  ENV ENV;

    /**
     * Only the first successful call has effect; later calls return at once, even with a different
     * context. A null context throws before anything is stored.
     */
    public static void initialize(Context applicationContext) {
        if(isInitialized) {
            return;
        }
        if (applicationContext == null) {
            throw new NullPointerException();
        }
        // Keeps the application context rather than the caller's, so an activity passed in is not
        // held by the static field.
        context = applicationContext.getApplicationContext();
        loadDefaultsFromMetadata(applicationContext);
        isInitialized = true;
    }

    /**
     * A package lookup failure or an absent meta-data bundle leaves all four values unchanged.
     */
    static void loadDefaultsFromMetadata(Context context) {
        if (context == null) {
            return;
        }
        ApplicationInfo ai = null;
        try {
            ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        if (ai == null || ai.metaData == null) {
            return;
        }

        // Each value is filled only while it is null, so a value set earlier through a setter is
        // kept; a missing key yields null.
        if (appLogin == null) {
            appLogin = ai.metaData.getString(NTTPaymentSDK.APPLICATION_LOGIN);
        }

        if (appPass == null) {
            appPass = ai.metaData.getString(NTTPaymentSDK.APPLICATION_PASS);
        }

        if (appHashKey == null) {
            appHashKey = ai.metaData.getString(NTTPaymentSDK.APPLICATION_HASH_KET);
        }

        if (appReturnUrl == null) {
            appReturnUrl = ai.metaData.getString(NTTPaymentSDK.APPLICATION_RETURN_URL);
        }
    }

    public static void setAppLogin(String appLogin) {
        NTTPaymentSDK.appLogin = appLogin;
    }

    public static void setAppPass(String appPass) {
        NTTPaymentSDK.appPass = appPass;
    }

    public static void setAppHashKey(String appHashKey) {
        NTTPaymentSDK.appHashKey = appHashKey;
    }

    public static void setAppReturnUrl(String appReturnUrl) {
        NTTPaymentSDK.appReturnUrl = appReturnUrl;
    }

    /**
     * Must be called before a card payment, because PaymentApi's URL choice switches on this
     * value.
     */
    public static void setEnv(ENV env) {
        ENV = env;
    }

    public static ENV env(){
        return ENV;
    }

    public static String getAppHashKey() {
        return appHashKey;
    }

    public static String getAppLogin() {
        return appLogin;
    }

    public static String getAppPass() {
        return appPass;
    }

    public static String getAppReturnUrl() {
        return appReturnUrl;
    }

    public static Context getContext() {
        return context;
    }

    public enum ENV {
        SAND_BOX,
        LIVE,
        UAT,
        DEV, SIT, CD_PROD
    }
}
