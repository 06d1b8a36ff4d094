package com.vivo.analytics.core.config;

import android.content.Context;

import com.vivo.analytics.config.Config;

public interface ConfigListener {
    void onConfigChanged(Context context, Config config);
}
