package com.vivo.unionpay.util;

import android.content.Context;
import android.graphics.Typeface;

public class FontUtils {
    private static Typeface robotoMedium;

    public static Typeface getRobotoMediumTypeface(Context context) {
        if (robotoMedium == null) {
            robotoMedium = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        }
        return robotoMedium;
    }
}
