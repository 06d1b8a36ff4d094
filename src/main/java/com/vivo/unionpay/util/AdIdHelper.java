package com.vivo.unionpay.util;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class AdIdHelper {

    /**
     * Reads the advertising id; call it off the main thread.
     *
     * @return the id, an empty one when the service can't give it
     */
    public static AdIdInfo getAdIdInfo(Context context) {
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            return new AdIdInfo(info.getId(), info.isLimitAdTrackingEnabled());
        } catch (Exception e) {
            Logger.w("AdIdHelper", "getAdIdInfo error: " + e.getMessage());
            return new AdIdInfo("", false);
        }
    }
}
