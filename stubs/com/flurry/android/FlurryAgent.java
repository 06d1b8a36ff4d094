/* Stand-in for the Flurry analytics SDK (not served by any registry here): its init does nothing. */
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {
    public static class Builder {
        public Builder withLogEnabled(boolean enabled) {
            return this;
        }

        public void build(Context context, String apiKey) {
        }
    }
}
