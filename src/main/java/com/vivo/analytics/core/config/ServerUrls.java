/*
 * Builds the HTTPS endpoints the analytics client uses for config queries, immediate and delayed
 * single-event and trace uploads, and monitor reports. A DomainSet is picked from the app's
 * overseas flag and RegionUtils, and it supplies one default host for each endpoint. Each *Domain
 * method passes that host, together with its key, through DomainOverrides. Each *Url method
 * formats the resulting host into its path unless the caller already holds a non-empty URL. The
 * constructor initialises DomainOverrides with the context, and onConfigChanged swaps the
 * DomainSet when the overseas flag flips.
 */
package com.vivo.analytics.core.config;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.analytics.config.Config;
import com.vivo.analytics.core.util.RegionUtils;

import static com.vivo.analytics.core.log.VivoLog.LOG_ENABLED;
import static com.vivo.analytics.core.log.VivoLog.info;

public final class ServerUrls implements ConfigListener {


    private static final String HTTPS_PREFIX = "https://";

    private static final String CONF_QUERY_FORMAT = HTTPS_PREFIX + "%s/conf/query";
    private static final String SINGLE_IMD_FORMAT = HTTPS_PREFIX + "%s/client/upload/reportSingleImd";
    private static final String SINGLE_DELAY_FORMAT = HTTPS_PREFIX + "%s/client/upload/reportSingleDelay";
    private static final String TRACE_IMD_FORMAT = HTTPS_PREFIX + "%s/client/upload/reportTraceImd";
    private static final String TRACE_DELAY_FORMAT = HTTPS_PREFIX + "%s/client/upload/reportTraceDelay";
    private static final String MONITOR_FORMAT = HTTPS_PREFIX + "%s/client/upload/reportMonitor";

    /**
     * These are lookup keys handed to DomainOverrides.getDomain, one per endpoint, each paired
     * with the matching DomainSet host as the default value.
     */
    private static final String CONFIG_KEY = "com.vivo.analytics_cfg_key";
    private static final String ORT_KEY = "com.vivo.analytics_ort_key";
    private static final String ONRT_KEY = "com.vivo.analytics_onrt_key";
    private static final String PRT_KEY = "com.vivo.analytics_prt_key";
    private static final String PNRT_KEY = "com.vivo.analytics_pnrt_key";
    private static final String MONITOR_KEY = "com.vivo.analytics_monitor_key";

    /**
     * Holds the last overseas flag read from Config; onConfigChanged compares against it so that
     * domains is rebuilt only when the flag actually changes.
     */
    private boolean overseas = false;
    private DomainSet domains;

    public ServerUrls(Context cxt, Config c) {
        // A null Config counts as not overseas.
        overseas = c != null && c.isAppOverseas();
        domains = selectDomains(cxt, overseas);
        // DomainOverrides is initialised with the context here, so it is ready before any domain
        // getter can run on this instance.
        DomainOverrides.getInstance().init(cxt);
    }

    @Override
    public void onConfigChanged(Context context, Config cfg) {
        boolean isOs = cfg != null && cfg.isAppOverseas();
        // Region results from RegionUtils alone never trigger reselection; only a flip of the
        // config flag does, and an unchanged flag keeps the current DomainSet.
        if (isOs != overseas) {
            overseas = isOs;
            domains = selectDomains(context, overseas);
        }
    }

    public String configDomain() { // 统一配置
        // The default host comes from the current DomainSet; DomainOverrides receives it with the
        // key, and its return value is used as is.
        String s = domains.configHost();
        return DomainOverrides.getInstance().getDomain(CONFIG_KEY, s);
    }

    public String confQueryUrl(String url) {
        String domain = configDomain();
        // A null or empty url falls back to the formatted default, and any other url is returned
        // unchanged; configDomain() is still evaluated first in both cases.
        return TextUtils.isEmpty(url) ? String.format(CONF_QUERY_FORMAT, domain) : url;
    }

    public String ortDomain() {
        String s = domains.ortHost();
        return DomainOverrides.getInstance().getDomain(ORT_KEY, s);
    }

    public String singleImdUrl(String url) {
        String domain = ortDomain();
        return TextUtils.isEmpty(url) ? String.format(SINGLE_IMD_FORMAT, domain) : url;
    }

    public String onrtDomain() { // 普通单事件
        String s = domains.onrtHost();
        return DomainOverrides.getInstance().getDomain(ONRT_KEY, s);
    }

    public String singleDelayUrl(String url) {
        String domain = onrtDomain();
        return TextUtils.isEmpty(url) ? String.format(SINGLE_DELAY_FORMAT, domain) : url;
    }

    public String prtDomain() { // 全链路及上报值域
        String s = domains.prtHost();
        return DomainOverrides.getInstance().getDomain(PRT_KEY, s);
    }

    public String traceImdUrl(String url) {
        String domain = prtDomain();
        return TextUtils.isEmpty(url) ? String.format(TRACE_IMD_FORMAT, domain) : url;
    }

    public String pnrtDomain() {// 全链路及上报值域
        String s = domains.pnrtHost();
        return DomainOverrides.getInstance().getDomain(PNRT_KEY, s);
    }

    public String traceDelayUrl(String url) {
        String domain = pnrtDomain();
        return TextUtils.isEmpty(url) ? String.format(TRACE_DELAY_FORMAT, domain) : url;
    }

    public String monitorDomain() { // Monitor
        String s = domains.monitorHost();
        return DomainOverrides.getInstance().getDomain(MONITOR_KEY, s);
    }

    public String monitorUrl(String url) {
        String domain = monitorDomain();
        return TextUtils.isEmpty(url) ? String.format(MONITOR_FORMAT, domain) : url;
    }


    private DomainSet selectDomains(Context context, boolean appOverseas) {
        if (LOG_ENABLED) {
            info("Url", "global oversea: " + appOverseas + ", prop oversea: " + RegionUtils.propOverseas + ", country code: " + RegionUtils.getCountryCode(context));
        }
        // The checks run in priority order: Russia, then the global region, then Asia. For
        // example, appOverseas false, propOverseas true and isChina true gives ChinaDomains.
        // appOverseas true in a region matching neither of the first two checks gives AsiaDomains,
        // even when isChina is true.
        if (appOverseas || RegionUtils.propOverseas) {
            if (RegionUtils.isRussia(context)) {
                return new RussiaDomains();
            } else if (RegionUtils.isGlobalRegion(context)) {
                return new GlobalDomains();
            } else if (appOverseas || !RegionUtils.isChina(context)) {
                return new AsiaDomains();
            }
        }
        // This is reached when neither overseas flag is set, in which case no region check runs at
        // all, or when only the property flag is set and the device region is China.
        return new ChinaDomains();
    }


    /**
     * Holds one host per endpoint; each *Domain getter of ServerUrls reads exactly one of these
     * methods.
     */
    private interface DomainSet {

        String configHost();

        String ortHost();

        String onrtHost();

        String prtHost();

        String pnrtHost();

        String monitorHost();
    }

    private static class ChinaDomains implements DomainSet { // cn

        @Override
        public String configHost() {
            return "stsdk.cn-region.example";
        }

        @Override
        public String ortHost() {
            return "ort-stsdk.cn-region.example";
        }

        @Override
        public String onrtHost() {
            return "onrt-stsdk.cn-region.example";
        }

        @Override
        public String prtHost() {
            return "prt-stsdk.cn-region.example";
        }

        @Override
        public String pnrtHost() {
            return "pnrt-stsdk.cn-region.example";
        }

        @Override
        public String monitorHost() {
            return "monitor-stsdk.cn-region.example";
        }
    }

    private static class GlobalDomains implements DomainSet {

        @Override
        public String configHost() {
            return "stsdk.global-region.example";
        }

        @Override
        public String ortHost() {
            return "ort-stsdk.global-region.example";
        }

        @Override
        public String onrtHost() {
            return "onrt-stsdk.global-region.example";
        }

        @Override
        public String prtHost() {
            return "prt-stsdk.global-region.example";
        }

        @Override
        public String pnrtHost() {
            return "pnrt-stsdk.global-region.example";
        }

        @Override
        public String monitorHost() {
            return "monitor-stsdk.global-region.example";
        }

    }

    /**
     * The Russia and Asia sets share the global-region suffix and differ from GlobalDomains only
     * by their host prefix.
     */
    private static class RussiaDomains implements DomainSet { // ru

        @Override
        public String configHost() {
            return "ru-stsdk.global-region.example";
        }

        @Override
        public String ortHost() {
            return "ru-ort-stsdk.global-region.example";
        }

        @Override
        public String onrtHost() {
            return "ru-onrt-stsdk.global-region.example";
        }

        @Override
        public String prtHost() {
            return "ru-prt-stsdk.global-region.example";
        }

        @Override
        public String pnrtHost() {
            return "ru-pnrt-stsdk.global-region.example";
        }

        @Override
        public String monitorHost() {
            return "ru-monitor-stsdk.global-region.example";
        }

    }

    private static class AsiaDomains implements DomainSet { // other

        @Override
        public String configHost() {
            return "asia-stsdk.global-region.example";
        }

        @Override
        public String ortHost() {
            return "asia-ort-stsdk.global-region.example";
        }

        @Override
        public String onrtHost() {
            return "asia-onrt-stsdk.global-region.example";
        }

        @Override
        public String prtHost() {
            return "asia-prt-stsdk.global-region.example";
        }

        @Override
        public String pnrtHost() {
            return "asia-pnrt-stsdk.global-region.example";
        }

        @Override
        public String monitorHost() {
            return "asia-monitor-stsdk.global-region.example";
        }

    }

}
