/*
 * Wraps the caller's callback and forwards only results whose method name is one of four allowed
 * names, prefixing that name with a label built from the event and upload type. The allowed list
 * is filled once in the constructor and not changed afterwards. setCallback can replace the
 * wrapped callback or clear it, and a cleared callback makes delivery stop silently.
 */
package com.vivo.analytics.core.callback;

import android.text.TextUtils;

import com.vivo.analytics.Callback;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.log.VivoLog;

import java.util.ArrayList;
import java.util.List;

public class PublicCallback {

    private static final String TAG = "PubCallback";
    private Callback callback;
    /** 允许处理的方法名称: 初始化、手动上报、延迟事件、实时事件. */
    private List<String> allowedMethods = new ArrayList<>();

    public PublicCallback(Callback callback) {
        this.callback = callback;
        initAllowedMethods();
    }

    /**
     * Nothing is delivered for a null result, a null callback, or an empty or unlisted method
     * name.
     */
    public void deliver(CallbackResult callbackResult) {
        if(callbackResult == null || callback == null) {
            return;
        }

        String methodName = callbackResult.getMethodName();
        if (TextUtils.isEmpty(methodName)) {
            return;
        }

        if (isAllowedMethod(methodName)) {
            StringBuilder sb = new StringBuilder();
            // Example: a single-type event uploaded later with method onDelayEvent gives the label
            // 独立延时埋点 onDelayEvent; unknown types add nothing, leaving just the name.
            appendEventInfo(callbackResult.getEventType(), callbackResult.getUploadType(), sb);
            sb.append(callbackResult.getMethodName());
            String msg = callbackResult.getMessage();
            // Any exception or error thrown by the caller's code is caught and logged, so it
            // cannot break the handler step and recycling that follow in the dispatcher.
            try {
                callback.onRespond(callbackResult.getCode(), sb.toString(), callbackResult.getEvents(), msg);
            } catch (Throwable t) {
                if (VivoLog.LOG_ENABLED) {
                    VivoLog.error(TAG, "callback onRespond happen Exception:" + t);
                }
            }
        }
    }

    private void appendEventInfo(int eventType, int uplaodType, StringBuilder sbr) {
        if (eventType == Event.EVENT_TYPE_TRACE) {
            sbr.append("路径");
        } else if (eventType == Event.EVENT_TYPE_SINGLE) {
            sbr.append("独立");
        } else if (eventType == Event.EVENT_TYPE_MONITOR) {
            sbr.append("监控");
        }

        if (uplaodType == Event.UPLOAD_TYPE_DELAY) {
            sbr.append("延时埋点 ");
        } else if (uplaodType == Event.UPLOAD_TYPE_IMMEDIATE) {
            sbr.append("实时埋点 ");
        }
    }

    private void initAllowedMethods() {
        allowedMethods.add("init");
        allowedMethods.add("manualReport");
        allowedMethods.add("onDelayEvent");
        allowedMethods.add("onImmediateEvent");
    }

    private boolean isAllowedMethod(String str) {
        return !TextUtils.isEmpty(str) && allowedMethods.contains(str);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
