/*
 * Builds the user-system request URLs once, when the class is first loaded. getUsrsysDomain picks
 * a host from the overseas flag, the brand and the country code. Every public URL is that host
 * plus a fixed path, so the choice holds for the rest of the process.
 */
package com.evmerel.account.base.constant;

import com.evmerel.account.base.utils.AccountSystemProperties;
import com.evmerel.account.base.utils.DomainHelper;
import com.evmerel.account.base.utils.Utils;

public class RequestUrlConstants {
    private static final String HTTPS_TAG = "https://";
    private static final String USRSYS_DOMAIN_IN = "in-usrsys-api.vivoglobal.com";
    private static final String USRSYS_DOMAIN_SG = "asia-usrsys-api.vivoglobal.com";
    private static final String USRSYS_DOMAIN_RU = "ru-usrsys-api.vivoglobal.com";
    private static final String USRSYS_DOMAIN_CN = "usrsys.vivo.com.cn";
    private static final String IQOO_USRSYS_DOMAIN_IN = "in-usrsys-api.iqoo.com";
    private static final String IQOO_USRSYS_DOMAIN_SG = "asia-usrsys-api.iqoo.com";
    private static final String IQOO_USRSYS_DOMAIN_RU = "ru-usrsys-api.iqoo.com";
    private static final String ACCOUNT_DOMAIN_KEY = "BBKAccount_main_key";
    private static final String IQOO_ACCOUNT_DOMAIN_KEY = "IQOO_BBKAccount_main_key";
    private static final String DOMAIN_VERSION = "/v2";

    /**
     * Domestic devices get one fixed host. Overseas devices first pick a brand-specific lookup key
     * and a default host by country. That default and the key go to DomainHelper.getDomain, and
     * its return value is used.
     */
    private static String getUsrsysDomain() {
        String domain;
        if (AccountSystemProperties.getInstance().isOverseas()) {
            String key;
            if (Utils.isIqooBrand()) {
                key = IQOO_ACCOUNT_DOMAIN_KEY;
                String defaultDomain;
                String countryCode = AccountSystemProperties.getInstance().getCountryCode();
                // Only "IN" and "RU" get their own host. Any other country code, including null,
                // falls back to the SG host.
                if ("IN".equals(countryCode)) {
                    defaultDomain = IQOO_USRSYS_DOMAIN_IN;
                } else if ("RU".equals(countryCode)) {
                    defaultDomain = IQOO_USRSYS_DOMAIN_RU;
                } else {
                    defaultDomain = IQOO_USRSYS_DOMAIN_SG;
                }
                // The iQOO branch passes the IQOO key, so its lookup is kept apart from the main
                // brand's key.
                domain = DomainHelper.getInstance().getDomain(key, defaultDomain, "com.evmerel.account");
            } else {
                key = ACCOUNT_DOMAIN_KEY;
                String defaultDomain;
                String countryCode = AccountSystemProperties.getInstance().getCountryCode();
                if ("IN".equals(countryCode)) {
                    defaultDomain = USRSYS_DOMAIN_IN;
                } else if ("RU".equals(countryCode)) {
                    defaultDomain = USRSYS_DOMAIN_RU;
                } else {
                    defaultDomain = USRSYS_DOMAIN_SG;
                }
                domain = DomainHelper.getInstance().getDomain(key, defaultDomain, "com.evmerel.account");
            }
        } else {
            // The domestic host is used directly, with no DomainHelper lookup.
            domain = USRSYS_DOMAIN_CN;
        }
        return domain;
    }

    /**
     * This runs during static initialization. The constant strings it reads are compile-time
     * constants, so they are already set. The country and brand read at this point are never read
     * again.
     */
    public static final String USRSYS_DOMAIN = HTTPS_TAG + getUsrsysDomain();
    public static final String ACCOUNT_GETTOKEN_URL = USRSYS_DOMAIN + "/login/validateVivoToken";
    public static final String ACCOUNT_GETTOKEN_URL_ORGINAL = USRSYS_DOMAIN + "/login/user/validateSDKToken";
    public static final String ACCOUNT_GETTOKEN_URL_ORGINAL_INVALED = USRSYS_DOMAIN + "/auth/user/validateToken";
    /**
     * Only the three URLs built with DOMAIN_VERSION put "/v2" between the host and the path.
     */
    public static final String ACCOUNT_VARIFYASSWORD_URL = USRSYS_DOMAIN + DOMAIN_VERSION + "/main/verifyPwd";
    public static final String ACCOUNT_GET_ACCOUNT_INFO_URL = USRSYS_DOMAIN + DOMAIN_VERSION + "/main/user/show";
    public static final String ACCOUNT_GET_AVATAR_URL = USRSYS_DOMAIN + DOMAIN_VERSION + "/main/getAvatar";
    public static final String ACCOUNT_GET_OPEN_TOKEN_URL = USRSYS_DOMAIN + "/login/user/getOpenToken";
}
