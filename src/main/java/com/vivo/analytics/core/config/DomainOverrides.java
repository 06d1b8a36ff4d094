package com.vivo.analytics.core.config;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.analytics.core.util.VersionUtil;

/**
 * 上报域名的替换，来自应用manifest的meta-data（键如 com.vivo.analytics_ort_key）
 */
public final class DomainOverrides {
    private static final DomainOverrides INSTANCE = new DomainOverrides();
    private volatile Bundle metaData;

    public static DomainOverrides getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (metaData == null && context != null) {
            metaData = VersionUtil.getMetaData(context);
        }
    }

    public String getDomain(String key, String defaultDomain) {
        Bundle data = metaData;
        Object value = data != null ? data.get(key) : null;
        return value != null && !TextUtils.isEmpty(value.toString()) ? value.toString() : defaultDomain;
    }
}
