/*
 * Gson model of the configs reply, extending BaseResponse. Its data object maps to ConfigsInfo,
 * which carries the Configs model plus a test string and a test number read from dotted keys.
 */
package com.vivo.unionpay.sdk.config;

import com.google.gson.annotations.SerializedName;
import com.vivo.unionpay.embedded.pay.core.net.BaseResponse;

public class ConfigsResponse extends BaseResponse {
    /**
     * This field is null when the reply has no data key, and ConfigsRequest turns that case into
     * its empty-configs error.
     */
    @SerializedName("data")
    private ConfigsInfo configsInfo;

    public ConfigsInfo getConfigsInfo() {
        return configsInfo;
    }

    public static class ConfigsInfo {
        @SerializedName("configs")
        private Configs configs;
        @SerializedName("test.string")
        private String testString;
        /**
         * Declared as Number so Gson can hold either an integer or a decimal JSON value without
         * fixing one Java type.
         */
        @SerializedName("test.number")
        private Number testNumber;

        public Configs getConfigs() {
            return configs;
        }

        @Override
        public String toString() {
            return "ConfigsInfo{" + "mConfigs=" + configs + 
                "mTestString=" + testString + "mTestNumber=" + testNumber + '}';
        }
    }

    @Override
    public String toString() {
        return "ConfigsResponse{" + "mConfigsInfo=" + configsInfo + '}';
    }
}
