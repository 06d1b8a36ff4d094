package com.vivo.unionpay.embedded.pay.core;

import android.content.Context;

import com.vivo.unionpay.util.AppContext;
import com.vivo.unionpay.util.PreferenceHelper;

/**
 * Settings of the pay part, kept in the SDK's preferences (e.g. "unionpay_key", the pay server's base URL).
 */
public class PayCore {
    private static final PayCore instance = new PayCore();
    private Context context;

    public static PayCore getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public String getString(String key, String defValue) {
        Context ctx = context != null ? context : AppContext.getContext();
        return ctx == null ? defValue : PreferenceHelper.getInstance(ctx).getString(key, defValue);
    }
}
