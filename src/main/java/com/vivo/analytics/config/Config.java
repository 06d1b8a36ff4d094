/*
 * Holds reporting settings (four URLs and three flags) in an Object array whose slots are indexed
 * by the constants in Builder. Builder setters fill slots, and build() copies the array into a new
 * Config. Getters read a slot and fall back to a default when it is null. merge() overlays another
 * Config's non-null slots onto this one, so a slot left unset in the incoming config keeps its
 * current value.
 */
package com.vivo.analytics.config;

import java.util.Arrays;

public class Config {
    public static final int NET_NO_LIMIT = 0;
    public static final int NET_WIFI = 1;
    /**
     * One slot per Builder index. A null slot means "not set": getters turn it into a default and
     * merge() skips it.
     */
    private final Object[] values;

    private Config(final Builder builder) {
        // Copying means later setter calls on the same Builder do not change a Config that was
        // already built.
        values = Arrays.copyOf(builder.values, builder.values.length);
    }

    public String getSingleImdUrl() {
        Object object = values[Builder.SINGLE_IMD_URL];
        // An unset URL yields an empty string rather than null.
        return (object != null) ? (String) object : "";
    }

    public String getSingleDelayUrl() {
        Object object = values[Builder.SINGLE_DELAY_URL];
        return (object != null) ? (String) object : "";
    }

    public String getTraceImdUrl() {
        Object object = values[Builder.TRACE_IMD_URL];
        return (object != null) ? (String) object : "";
    }

    public String getTraceDelayUrl() {
        Object object = values[Builder.TRACE_DELAY_URL];
        return (object != null) ? (String) object : "";
    }

    public boolean isAppOverseas() {
        Object object = values[Builder.OVERSEAS];
        return (object != null) ? (Boolean) object : false;
    }

    public boolean isOnlyWifiReport() {
        Object object = values[Builder.ONLY_WIFI];
        return (object != null) ? (Boolean) object : false;
    }

    public boolean isReportEnable() {
        Object object = values[Builder.REPORT_ENABLE];
        // Unlike the other flags, reporting defaults to enabled when it was never set.
        return (object != null) ? (Boolean) object : true;
    }

    /**
     * Incoming non-null slots win one by one. For example, if this has overseas=true and config
     * only set reportEnable=false, the result keeps overseas=true and gets reportEnable=false.
     * Both arrays are created with MAX_SIZE, so the loop bound fits this.values.
     */
    public void merge(Config config) {
        if (config == null) return;

        for (int i = 0; i < config.values.length; i++) {
            if (config.values[i] != null)
                this.values[i] = config.values[i];
        }
    }

    @Override
    public String toString() {
        // Built through the getters, so defaults appear instead of null.
        StringBuilder paramsString = new StringBuilder();
        paramsString.append("Config:")
                .append("[singleImdUrl:").append(getSingleImdUrl()).append("]")
                .append("[singleDelayUrl:").append(getSingleDelayUrl()).append("]")
                .append("[traceImdUrl:").append(getTraceImdUrl()).append("]")
                .append("[traceDelayUrl:").append(getTraceDelayUrl()).append("]")
                .append("[overseas:").append(isAppOverseas()).append("]")
                .append("[reportEnable:").append(isReportEnable()).append("]")
                .append("[onlyWifiReport:").append(isOnlyWifiReport()).append("]");
        return paramsString.toString();
    }

    /**
     * Each setter writes one slot and returns the builder for chaining; slots never set stay null.
     */
    public static class Builder {
        /**
         * These indices define the array layout for both Builder and the Config getters. MAX_SIZE
         * must stay above the largest index.
         */
        private static final int SINGLE_IMD_URL = 0;
        private static final int SINGLE_DELAY_URL = 1;
        private static final int TRACE_IMD_URL = 2;
        private static final int TRACE_DELAY_URL = 3;
        private static final int OVERSEAS = 4;
        private static final int ONLY_WIFI = 5;
        private static final int REPORT_ENABLE = 6;
        private static final int MAX_SIZE = 8;
        private final Object[] values = new Object[MAX_SIZE];

        public Builder setSingleImdUrl(String singleImdUrl) {
            values[SINGLE_IMD_URL] = singleImdUrl;
            return this;
        }

        public Builder setSingleDelayUrl(String singleDelayUrl) {
            values[SINGLE_DELAY_URL] = singleDelayUrl;
            return this;
        }

        public Builder setTraceImdUrl(String traceImdUrl) {
            values[TRACE_IMD_URL] = traceImdUrl;
            return this;
        }

        public Builder setTraceDelayUrl(String traceDelayUrl) {
            values[TRACE_DELAY_URL] = traceDelayUrl;
            return this;
        }

        /**
         * The boolean is boxed into a Boolean, which the Config getters unbox.
         */
        public Builder setAppOverseas(boolean overseas) {
            values[OVERSEAS] = overseas;
            return this;
        }

        public Builder setOnlyWifiReport(boolean onlyWifi) {
            values[ONLY_WIFI] = onlyWifi;
            return this;
        }

        public Builder setReportEnable(boolean reportEnable) {
            values[REPORT_ENABLE] = reportEnable;
            return this;
        }

        public Config build() {
            return new Config(this);
        }
    }
}
