/**
 * Stand-in for the Google Play advertising id helper: this machine has no Google Play services,
 * so there is no advertising id to give.
 */
package com.evmerel.account.base.identifier;

import android.content.Context;

public class GAIDUtils {

    public static GaidInfo getGoogleAdId(Context context) {
        return null;
    }
}
