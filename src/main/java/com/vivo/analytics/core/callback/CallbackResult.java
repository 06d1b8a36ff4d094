/*
 * Carries the outcome of one request (code, message, events and callback method name) to the
 * dispatcher, reusing instances through a small linked free list. Callers take an instance with
 * obtain and fill it through a setResult overload. Every overload funnels into the five-argument
 * form, which also derives event type, upload type and joined event ids from the events. Callers
 * then pass the instance on, and recycle wipes it and pushes it back. The pool head and its size
 * are guarded by sPoolLock.
 */
package com.vivo.analytics.core.callback;

import android.text.TextUtils;

import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.event.EventUtils;

import java.util.List;

/**
 * 保存回调结果信息，内部维护对象池。
 */
public class CallbackResult {
    private static final String TAG = "Result";

    /**
     * The free list keeps at most 8 idle instances; extras passed to recycle are left for garbage
     * collection.
     */
    private static final int MAX_POOL_SIZE = 8;

    private static CallbackResult sPool;
    public static final Object sPoolLock = new Object();
    private static int sPoolSize = 0;

    private String requestName;
    private int code;
    private String methodName;
    private List<Event> events;
    private String eventIds;
    private int eventType;
    private int uploadType;
    private String message;
    private Exception exception;
    /**
     * Link to the next idle instance while this one sits in the pool; null while it is in use.
     */
    CallbackResult nextInPool;

    /**
     * Pops the head of the free list under the lock, or builds a new instance when the list is
     * empty; either way the caller owns the result until recycle.
     */
    public static CallbackResult obtain() {
        synchronized (sPoolLock) {
            if (sPool != null) {
                CallbackResult m = sPool;
                sPool = m.nextInPool;
                m.nextInPool = null;
                sPoolSize--;
                return m;
            }
        }
        return new CallbackResult();
    }

    public CallbackResult setResult(String requestName, int code, String message){
        return setResult(requestName, null, code, null, message);
    }

    public CallbackResult setResult(String reqName, List<Event> events, int code, String message){
        return setResult(reqName, events, code, null, message);
    }

    public CallbackResult setResult(String requestName, int code, String methodName, String message) {
        return setResult(requestName, null, code, methodName, message);
    }

    /**
     * Maps the request code to a method name: 4 gives init, 6 gives manualReport, and any other
     * code gives an empty name. An empty name falls back to the first event, and with no events it
     * leaves the previous name, which is null on a fresh or recycled instance.
     */
    public CallbackResult setResult(String requestName, int code, int requestCode, String message) {
        return setResult(requestName, code, adjustMethodName(requestCode, ""), message);
    }

    /**
     *
     * @param requestName       请求命名
     * @param events            请求事件
     * @param code              请求结果码
     * @param methodName        回调所属方法
     * @param message           消息
     */
    public CallbackResult setResult(String requestName, List<Event> events, int code, String methodName, String message){
        this.requestName = requestName;
        this.code = code;
        this.events = events;
        this.message = message;
        // An empty method name is taken from the first event: delay-origin events give
        // onDelayEvent, others onImmediateEvent; with no events the name is left unchanged.
        if (TextUtils.isEmpty(methodName)) {
            resolveDefaultMethod();
        } else {
            this.methodName = methodName;
        }
        // These three are recomputed on every call, so a reused instance carries nothing from its
        // last use; each gives -1 or an empty string when there are no events.
        this.eventType = resolveEventType();
        this.uploadType = resolveUploadType();
        this.eventIds = joinEventIds();
        return this;
    }

    public int getCode() {
        return code;
    }

    public String getMethodName() {
        return methodName;
    }

    public int getEventType() {
        return eventType;
    }

    public int getUploadType() {
        return uploadType;
    }

    public Exception getException() {
        return exception;
    }

    public List<Event> getEvents() {
        return events;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public void resolveDefaultMethod() {
        if (events != null && !events.isEmpty()) {
            this.methodName = methodNameFor(events.get(0));
        }
    }

    /**
     * Builds the exception from the current method name and message, so call it after setResult;
     * passing false leaves any earlier exception in place.
     */
    public void setFailed(boolean failed){
        if(failed){
            this.exception = new RuntimeException(this.methodName + " : " +this.message);
        }
    }

    public String getMessage(){
        return message;
    }

    /**
     * Fields are cleared before the push so a pooled instance holds no events or messages;
     * nextInPool is set only when there is room.
     */
    public void recycle() {
        this.requestName = null;
        this.code = 0;
        this.methodName = null;
        this.eventType = -1;
        this.uploadType = -1;
        this.eventIds = null;
        this.events = null;
        this.message = null;
        this.exception = null;
        synchronized (sPoolLock) {
            if (sPoolSize < MAX_POOL_SIZE) {
                nextInPool = sPool;
                sPool = this;
                sPoolSize++;
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder sbr = new StringBuilder();
        appendField("eventIds", eventIds, sbr);
        appendField("msg", message, sbr);
        return sbr.toString();
    }

    private void appendField(String name, String value, StringBuilder sbr) {
        if (!(TextUtils.isEmpty(value))) {
            sbr.append("[");
            sbr.append(name);
            sbr.append(":");
            sbr.append(value);
            sbr.append("]");
        }
    }

    private int resolveEventType() {
        int result = -1;
        if (events != null && !events.isEmpty()) {
            result = events.get(0).getEventType();
        }
        return result;
    }

    private String joinEventIds() {
        String result = "";
        if (events != null && !events.isEmpty()) {
            int size = events.size();
            StringBuilder sbr = new StringBuilder();
            for (int i = 0; i < size; i++) {
                // Example: event ids a, b, c give "a,b,c" with no trailing comma.
                if (i == size -1) {
                    sbr.append(events.get(i).getEventId());
                } else {
                    sbr.append(events.get(i).getEventId());
                    sbr.append(",");
                }
            }
            result = sbr.toString();
        }
        return result;
    }

    private int resolveUploadType() {
        int result = -1;
        if (events != null && !events.isEmpty()) {
            result =  EventUtils.isDelayUpload(events.get(0)) ? Event.UPLOAD_TYPE_DELAY : Event.UPLOAD_TYPE_IMMEDIATE;
        }
        return result;
    }

    private String methodNameFor(Event currEvt) {
        if (currEvt == null) {
            return "unknown";
        } else {
            return currEvt.getOriginType() == Event.ORIGIN_TYPE_DELAY ? "onDelayEvent" : "onImmediateEvent";
        }
    }

    private String adjustMethodName(int requestCode, String dftValue) {
        String methodName = dftValue;
        switch (requestCode){
            case 4:
                methodName = "init";
                break;
            case 6:
                methodName = "manualReport";
                break;
        }
        return methodName;
    }
}
