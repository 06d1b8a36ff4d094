/*
 * Base class for callbacks that receive an encoded parameter string. execute logs the subclass
 * name, decodes the string with ChannelUtil into the params map, then calls the subclass's
 * onExecute. onExecute reads those values back through getParam.
 */
package com.vivo.unionpay.sdk.command;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.unionpay.util.ChannelUtil;
import com.vivo.unionpay.util.Logger;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseCallback {
    private int type;
    private Map<String, String> params = new HashMap<>();

    public BaseCallback(int type) {
        this.type = type;
    }

    protected void putParams(Map<String, String> map) {
        // A null or empty map is ignored. Keys that repeat overwrite earlier values, and params is
        // never cleared, so values build up across repeated execute calls on one instance.
        if (map == null || map.size() <= 0) {
            return;
        }

        params.putAll(map);
    }

    protected String getParam(String key) {
        // A null or empty key yields null, just as a key that was never decoded does.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return params.get(key);
    }

    protected abstract void onExecute(Context context);

    public void execute(Context context, String paramStr) {
        Logger.d("Callback", "exec Callback: " + this.getClass().getSimpleName());
        putParams(ChannelUtil.decode(paramStr));
        onExecute(context);
    }
}
