/*
 * Trace event model whose kind, jump or common, is fixed by the type given at construction and
 * tested by isJump. Besides the base event data it holds a trace id, a standard-mode flag, an
 * intercept flag and two maps of pass-through parameters. The older map is accepted only for jump
 * events, while the commit map takes any type. Both map getters return fresh HashMap copies, and
 * toString hides the two maps unless sensitive logging is on.
 */
package com.vivo.analytics.trace;

import android.text.TextUtils;
import android.util.Log;

import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.log.VivoLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: 跳转/公共 - 事件模型定义
 * 通过traceType来判断是哪类事件
 */
public final class TraceEvent extends Event {
    public static final int TYPE_JUMP = 2; // 跳转事件类型
    public static final int TYPE_COMMON = 1; // 公共事件类型
    public static final int TYPE_UNKNOW = -1;

    /**
     * Starts as unknown, but the only constructor always overwrites it with the caller's value,
     * which is not range-checked.
     */
    private int mTraceType = TYPE_UNKNOW;
    private String traceId;
    private boolean isInterceptPierce;
    private Map<String, String> pierceParams; // 兼容老接口用的，新接口请使用commitPierceParams
    private Map<String, String> commitPierceParams;
    private boolean isStandardMode = false;
    public TraceEvent(String eventId, int traceType, Map<String, String> params) {
        super(eventId, params, EVENT_TYPE_TRACE);
        this.mTraceType = traceType;
    }

    /**
     * 跳转事件中才有
     * @param pierceParams
     */
    public void setPierceParams(Map<String, String> pierceParams) {
        // Any type other than TYPE_JUMP is refused. For example, a common event (1) keeps a null
        // map and only logs an error.
        if (this.mTraceType == TYPE_JUMP) {
            this.pierceParams = pierceParams;
        } else {
            Log.e("VivoData.TraceEvent", "透传参数只能在跳转事件中使用");
        }
    }

    /**
     * 获取透传参数的副本，此参数只有在跳转事件中才有
     */
    @Deprecated
    public Map<String, String> getPierceParams() {
        // Returns a copy, so callers who edit the result cannot change the event's map; null stays
        // null.
        return pierceParams == null ? null : new HashMap<String, String>(pierceParams);
    }

    /**
     * 设置是否拦截透传
     */
    public void setInterceptPierce(boolean interceptPierce) {
        this.isInterceptPierce = interceptPierce;
    }

    /**
     * 返回是否拦截透传参数
     */
    public boolean isInterceptPierce() {
        return isInterceptPierce;
    }

    public void setTraceId(String traceId) {
        // Null or empty ids are ignored, so an id set earlier is kept.
        if (!TextUtils.isEmpty(traceId)) {
            this.traceId = traceId;
        }
    }

    /** 是否是跳转事件
     */
    public boolean isJump() {
        return (mTraceType == TYPE_JUMP);
    }

    public String getTraceId() {
        return traceId;
    }

    /**
     * @param commitPierceParams
     */
    public void setCommitPierceParams(Map<String, String> commitPierceParams) {
        // There is no jump-type check here, and the map is stored as given rather than copied.
        this.commitPierceParams = commitPierceParams;
    }

    public Map<String, String> getCommitPierceParams() {
        return commitPierceParams == null ? null : new HashMap<String, String>(commitPierceParams);
    }

    public void setStandardMode(boolean isStandardMode) {
        this.isStandardMode = isStandardMode;
    }

    public boolean isStandardMode() {
        return isStandardMode;
    }

    @Override
    public String toString() {
        StringBuilder info = new StringBuilder();
        info.append("TraceEvent{")
                .append(super.toString())
                .append("[")
                .append("traceId:")
                .append(traceId)
                .append("]")
                .append("[")
                .append("traceType:")
                .append(mTraceType)
                .append("]")
                .append("[")
                .append("standard:")
                .append(isStandardMode)
                .append("]")
                .append("[")
                .append("pierceParams:")
                .append(VivoLog.SENSITIVE_ENABLED ? pierceParams : "-")
                .append("]")
                .append("[")
                .append("interceptPierce:")
                .append(isInterceptPierce)
                .append("]")
                .append("[")
                .append("commitPierceParams:")
                .append(VivoLog.SENSITIVE_ENABLED ? commitPierceParams : "-")
                .append("]")
                .append("}");

        return info.toString();
    }
}
