/*
 * Encodes an event string from a web page for transport. It can first fill missing common fields
 * from the local configuration, then turns the text into UTF-8 bytes, optionally compresses them,
 * optionally encrypts them and returns the result in Base64. If the common-field step fails, the
 * untouched input is used. Every other failure ends in an empty string.
 */
package com.vivo.analytics.web;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.vivo.analytics.core.config.ConfigManager;
import com.vivo.analytics.core.log.VivoLog;
import com.vivo.analytics.core.util.CompressUtils;
import com.vivo.security.VivoSecurityCipher;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * JS事件处理工具
 *
 */
class JsEventProcessor {
    private static final String TAG = "JsEventProcessor";
    /**
     * Flags value passed to Base64.encodeToString, which is the library's default flag set.
     */
    private static final int DEFAULT_VALUE = 0;

    public static String encodeEvent(Context context, String eventStr, int eventType, boolean compress, boolean encrypt, String extras) {
        if (VivoLog.LOG_ENABLED) {
            VivoLog.debug(TAG, "processEvent() eventType: " + eventType + ", compress: " + compress + ", encrypt: " + encrypt + ", extras: " + extras);
        }
        if (VivoLog.SENSITIVE_ENABLED) {
            VivoLog.debug(TAG, "event size: " + (eventStr != null ? eventStr.length() : -1) +", event: " + eventStr);
        }

        // A null context or empty event yields an empty string without touching the configuration.
        if (context == null || TextUtils.isEmpty(eventStr)) {
            return "";
        }
        String adaptedEvent = eventStr;
        try {
            // 增加common参数
            long processStart = SystemClock.elapsedRealtime();
            // Fields are filled only when encrypting or when debug logging is on; a plain request
            // keeps the page's own common block.
            if (encrypt || VivoLog.LOG_ENABLED) { // 加密或者测试环境才做common字段的补齐
                adaptedEvent = addCommonParams(context, eventStr, eventType, extras);
            }
            if (VivoLog.SENSITIVE_ENABLED) {
                VivoLog.debug(TAG, "adapted event: " + adaptedEvent);
            }

            if (VivoLog.LOG_ENABLED) {
                long processEnd = SystemClock.elapsedRealtime();
                VivoLog.debug(TAG, "add common params use time: " + (processEnd - processStart) + " ms, size: " + adaptedEvent.length());
            }
        } catch (Exception e) {
            if (VivoLog.LOG_ENABLED) {
                VivoLog.error(TAG, "add common params exception!", e);
            }
            // 补齐失败时使用原始数据
            adaptedEvent = eventStr;
        }

        try {
            byte[] output = adaptedEvent.getBytes("UTF-8");
            if (VivoLog.LOG_ENABLED) {
                VivoLog.debug(TAG, "origin event size: " + output.length); // 调试用
            }

            // 压缩
            long compressStart = SystemClock.elapsedRealtime();
            // Compression runs before encryption, so the cipher sees the compressed bytes. A null
            // result skips encryption and ends in an empty string.
            if (compress) {
                output = CompressUtils.compress(output);
            }
            if (VivoLog.LOG_ENABLED) {
                long compressEnd = SystemClock.elapsedRealtime();
                VivoLog.debug(TAG, "compress: " + compress + ", use time: " + (compressEnd - compressStart) + " ms, size: "
                        + (output != null ? output.length : -1));
            }

            // 加密
            long encryptStart = SystemClock.elapsedRealtime();
            if (encrypt && output != null) {
                // A new cipher is built from the application context on every encrypted call.
                VivoSecurityCipher cipher = new VivoSecurityCipher(context.getApplicationContext());
                output = cipher.encrypt(output);
            }

            if (VivoLog.LOG_ENABLED) {
                long encryptEnd = SystemClock.elapsedRealtime();
                VivoLog.debug(TAG, "encrypt: " + encrypt + ", use time: " + (encryptEnd - encryptStart) + " ms, size: "
                        + (output != null ? output.length : -1));
            }

            // Null or zero-length output falls through to the empty string below.
            if (output != null && output.length > 0) {
                String result = Base64.encodeToString(output, DEFAULT_VALUE);
                if (VivoLog.LOG_ENABLED) {
                    VivoLog.debug(TAG, "dest string size: " + result.length() + ", content: " + result);
                }
                return result;
            }
        } catch (Exception e) {
            if (VivoLog.LOG_ENABLED) {
                VivoLog.error(TAG, "js handle data error", e);
            }
        }

        return "";
    }

    /**
     * Returns the input unchanged unless it parses as a JSON object holding a common object. When
     * a field is added, it returns the re-serialized object.
     */
    private static String addCommonParams(Context context, String eventStr, int eventType, String extras) {
        if (context == null || TextUtils.isEmpty(eventStr)) {
            return eventStr;
        }

        JSONObject srcJson = null;
        try {
            srcJson = new JSONObject(eventStr);
        } catch (Exception e) {
        }

        // JSON格式不合法
        if (srcJson == null || !srcJson.has("common")) {
            return eventStr;
        }

        try {
            JSONObject common = srcJson.getJSONObject("common");
            if (common == null) {
                return eventStr;
            }

            String appIdInCommon = common.optString("appId", "");
            ConfigManager configManager = ConfigManager.getInstance();
            configManager.init(context.getApplicationContext(), null, 1000, null);
            // Copied into a new map, so adding imei here leaves the map returned by the
            // configuration untouched.
            Map<String, String> commonParams = new HashMap<String, String>(configManager.getCommonParams());
            commonParams.put("imei", configManager.getImei(null));
            boolean modified = false;
            // 补齐缺失或为空的字段
            for (Map.Entry<String, String> entry : commonParams.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // Null configuration values are written as the text null, so the field still
                // counts as filled.
                if (value == null) {
                    value = "null";
                }
                // Only missing or empty fields are filled, and existing values win. For example,
                // common {"model":""} with config model X and os null becomes
                // {"model":"X","os":"null"}.
                if (!common.has(key) || TextUtils.isEmpty(common.optString(key))) {
                    common.put(key, value);
                    modified = true;
                }
            }
            // When no field changed, the original string is returned as is, with no
            // re-serialization.
            if (modified) {
                srcJson.put("common", common);
                return srcJson.toString();
            }
        } catch (Throwable e) {
            // Throwable is caught, so any error in configuration access ends in the original
            // string.
            if (VivoLog.LOG_ENABLED) {
                VivoLog.error(TAG,"add common params exception.", e);
            }
        }
        return eventStr;
    }
}
