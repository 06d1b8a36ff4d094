package com.vivo.analytics.web;

import android.content.Context;

/**
 * 网页功能指令，本版本不支持，按不兼容处理
 */
public class WebFunCommand extends NotCompatibleCommand {

    public WebFunCommand(Context context, OnCommandExcuteCallback callback) {
        super(context, callback);
    }
}
