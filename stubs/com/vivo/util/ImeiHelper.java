/**
 * Stand-in for vivo's device util (com.vivo.util.ImeiHelper): the IMEI from TelephonyManager,
 * or "" when it can't be read.
 */
package com.vivo.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class ImeiHelper {

    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getImei();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }
}
