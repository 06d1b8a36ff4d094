/*
 * Base for web commands. parseAndExecute hands the JSON to the subclass's parseJson on the calling
 * thread, then posts executeCommand to the main looper so it runs later on the main thread.
 * Subclasses share the callback field.
 */
package com.vivo.analytics.web;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.vivo.analytics.core.log.VivoLog;

import org.json.JSONObject;

/**
 * 1.网页异常捕获 回调接口
 * 2.解析公共参数，由子类去实现
 * 3.执行本地指令，由子类去实现
 *
 */
public abstract class BaseReportCommand {
    private static final String TAG = "BaseReportCommand";
    private final Handler handler;
    final OnCommandExcuteCallback callback;

    public interface OnCommandExcuteCallback {

        /**
         * @param webCatchErrorFunc 网页异常捕获回调方法
         */
        void catchErrorByWeb(String webCatchErrorFunc);
        /**
         * 使用本地异常捕获
         */
        void catchErrorByLocal();
        void showWebErrorMsg(String errorMsg);

    }

    BaseReportCommand(Context context, OnCommandExcuteCallback callback) {
        this(context, callback, false);
    }

    BaseReportCommand(Context context, OnCommandExcuteCallback callback, boolean webEnabled) {
        // Bound to the context's main looper, so executeCommand always runs on the main thread,
        // whatever thread called parseAndExecute.
        handler = new Handler(context.getMainLooper());
        this.callback = callback;
    }

    public void parseAndExecute(String parameters) throws Exception {
        // Empty input skips parsing but still posts executeCommand, so subclass fields stay at
        // their defaults.
        if (TextUtils.isEmpty(parameters)) {
            postExecute();
            VivoLog.debug(TAG, "doParse, parameters is null");
            return;
        }

        // Invalid JSON throws here, before anything is posted, so executeCommand never runs for
        // it.
        JSONObject jsonObject = new JSONObject(parameters);
        parseJson(jsonObject);
        postExecute();
    }

    private void postExecute() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                executeCommand();
            }
        });

    }

    protected abstract void parseJson(JSONObject obj);

    protected abstract void executeCommand();
}
