package com.vivo.analytics.web;

import android.content.Context;

import com.vivo.analytics.VivoTracker;

/**
 * 路径事件，立即上报
 */
public class ReportImmediateTraceCommand extends ReportDelayCommand {

    public ReportImmediateTraceCommand(Context context, OnCommandExcuteCallback callback) {
        super(context, callback);
    }

    @Override
    public void executeCommand() {
        VivoTracker.onImmediateEvent(traceEvent);
    }
}
