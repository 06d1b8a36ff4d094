/* Stand-in for the Google Mobile Ads SDK (not served by any registry here): an ad request.
 * Loads answer on the main looper and fill by default; a test may set {@link #noFill}. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {
    /** When true, every load answers "no fill". */
    public static boolean noFill = false;

    static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
