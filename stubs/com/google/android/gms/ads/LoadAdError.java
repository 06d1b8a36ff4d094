/* Stand-in for the Google Mobile Ads SDK (not served by any registry here): a load error. */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }

    static final LoadAdError NO_FILL = new LoadAdError(3, "No fill.");
}
