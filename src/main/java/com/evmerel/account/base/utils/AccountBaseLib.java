package com.evmerel.account.base.utils;

import android.content.Context;

public class AccountBaseLib {
    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }
}
