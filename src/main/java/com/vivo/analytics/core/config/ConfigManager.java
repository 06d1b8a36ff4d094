package com.vivo.analytics.core.config;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.analytics.config.Config;
import com.vivo.analytics.core.util.DeviceInfo;
import com.vivo.analytics.core.util.SystemProperties;
import com.vivo.analytics.core.util.VersionUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.vivo.analytics.core.log.VivoLog.LOG_ENABLED;
import static com.vivo.analytics.core.log.VivoLog.debug;

/**
 * 全局设置、上报地址与公共参数
 */
public final class ConfigManager {
    private static final String TAG = "ConfigManager";
    private static final String SDK_VERSION = "3.0.0";
    private static final ConfigManager INSTANCE = new ConfigManager();

    private Context context;
    private final Config globalConfig = new Config.Builder().build();
    private ServerUrls serverUrls;
    private final List<ConfigListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, String> appKeys = new ConcurrentHashMap<>();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public static ConfigManager getInstance(Context context) {
        INSTANCE.init(context, null, 0, null);
        return INSTANCE;
    }

    /**
     * 可重复调用；首次传入context时创建上报地址
     */
    public synchronized void init(Context ctx, Config config, int requestCode, ConfigListener listener) {
        if (context == null && ctx != null) {
            context = ctx.getApplicationContext();
            DeviceInfo.init(context);
            serverUrls = new ServerUrls(context, globalConfig);
            listeners.add(serverUrls);
            if (LOG_ENABLED) {
                debug(TAG, "init() requestCode: " + requestCode);
            }
        }
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (config != null) {
            setGlobalConfig(config);
        }
    }

    public void setGlobalConfig(Config config) {
        globalConfig.merge(config);
        for (ConfigListener listener : listeners) {
            listener.onConfigChanged(context, globalConfig);
        }
    }

    public Config getGlobalConfig() {
        return globalConfig;
    }

    public ServerUrls getServerUrls() {
        return serverUrls;
    }

    public Map<String, String> getCommonParams() {
        Map<String, String> params = new HashMap<>(8);
        params.put("model", Build.MODEL);
        params.put("sysVersion", Build.VERSION.RELEASE);
        params.put("sdkVersion", SDK_VERSION);
        if (context != null) {
            params.put("pkgName", context.getPackageName());
            params.put("appVersion", VersionUtil.getVersionName(context));
            params.put("uniqueId", DeviceInfo.getUniqueId());
        }
        return params;
    }

    public String getImei(EventConfig config) {
        return DeviceInfo.getDeviceId();
    }

    public void setAppKey(String appId, String appKey) {
        appKeys.put(appId, appKey);
    }

    /**
     * appId对应的包名
     */
    public String getAppKey(String appId) {
        String key = appKeys.get(appId);
        return !TextUtils.isEmpty(key) ? key : (context != null ? context.getPackageName() : "");
    }

    public boolean isFbeDisabled() {
        return SystemProperties.get("persist.vivodata.fbe.disable", false);
    }
}
