/*
 * Fallback command run when a page names a command class that cannot be loaded. It reads two
 * optional error-handling keys, then tells the callback whether errors should be caught locally or
 * by a named page function.
 */
package com.vivo.analytics.web;

import android.content.Context;

import com.vivo.analytics.core.log.VivoLog;
import com.vivo.analytics.core.util.JsonUtils;

import org.json.JSONObject;

public class NotCompatibleCommand extends BaseReportCommand {
    private static final String TAG = "NotCompatiblityCommond";
    private static final String KEY_WEB_ERROR_CATCH = "webErrorCatch";
    private static final String KEY_LOCAL_ERROR_CATCH = "localErrorCatch";

    private boolean useLocalCatch = false;
    private String webErrorFunc = "";

    public NotCompatibleCommand(Context context, OnCommandExcuteCallback callback) {
        super(context, callback, true);
    }

    @Override
    public void parseJson(JSONObject parameters) {
        if (parameters.has(KEY_LOCAL_ERROR_CATCH)) {
            useLocalCatch = JsonUtils.getBoolean(parameters, KEY_LOCAL_ERROR_CATCH, false);
        }
        if (parameters.has(KEY_WEB_ERROR_CATCH)) {
            webErrorFunc = JsonUtils.getString(parameters, KEY_WEB_ERROR_CATCH, "");
        }
        if (VivoLog.LOG_ENABLED) {
            VivoLog.info(TAG, "doParser() ,mCatchErrorByLocal: " + useLocalCatch + " mWebCatchErrorFunc: " + webErrorFunc);
        }
    }

    @Override
    public void executeCommand() {
        if (callback == null) {
            return;
        }
        // Local handling wins unless localErrorCatch is false and webErrorCatch is non-blank.
        // {"webErrorCatch":"onErr"} calls catchErrorByWeb("onErr"), while empty parameters keep
        // the defaults and go local.
        if (useLocalCatch || null == webErrorFunc || webErrorFunc.trim().length() <= 0) {
            callback.catchErrorByLocal();
        } else {
            callback.catchErrorByWeb(webErrorFunc);
        }
    }
}
