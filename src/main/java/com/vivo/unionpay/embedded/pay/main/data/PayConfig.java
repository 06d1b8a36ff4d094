/*
 * Holds process-wide payment settings in one eagerly created instance, along with the server URLs.
 * Each URL in Endpoints is the base from getConfigKey plus a fixed path, computed once when
 * Endpoints is first loaded, so the brand and country read at that moment fix every endpoint for
 * the process.
 */
package com.vivo.unionpay.embedded.pay.main.data;

import com.vivo.unionpay.embedded.pay.core.PayCore;
import com.vivo.unionpay.util.DeviceInfo;

public class PayConfig {

    /**
     * Fallback strings: a balance as a whole number, an amount with two decimals.
     */
    public static String defaultBalance = "0";
    public static String defaultAmount = "0.00";

    private static final PayConfig instance = new PayConfig();
    private boolean debug;

    public static PayConfig getInstance() {
        return instance;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    // nothing registers with the config yet: an activity leaving has nothing to drop
    public void unregister(Object target) {
    }

    private static String getScheme() {
        return "https";
    }

    private static String getConfigKey() {
        String country = DeviceInfo.getCountryCode();
        String currUrl = "";
        // Brand is checked before country, so an IQOO device in India uses the IQOO host, not the
        // India one.
        if ("IQOO".equals(DeviceInfo.getBrand())) {
            currUrl = Endpoints.iqooHost;
        } else if ("IN".equals(country)) {
            currUrl = Endpoints.indiaHost;
        } else {
            currUrl = Endpoints.globalHost;
        }
        // The chosen host goes to PayCore.getString under the key "unionpay_key"; whatever it
        // returns becomes the base of every endpoint.
        return PayCore.getInstance().getString("unionpay_key", currUrl);
    }

    public static final class Endpoints {
        private static final String indiaHost     = getScheme() + "://in-checkout.example";
        private static final String globalHost     = getScheme() + "://checkout.example";
        private static final String iqooHost     = getScheme() + "://checkout-alt.example";
        private static final String mockHost      = getScheme() + "://mock-api.example/mock/158";
        private static final String preHost       = getScheme() + "://checkout-pre.example";

        public static final String createTradeUrl = getConfigKey() + "/api/trade/create/v2";
        public static final String queryPricePointsUrl = getConfigKey() + "/api/trade/query/price_points";
        public static final String comboPayUrl = getConfigKey() + "/api/trade/combopay";
        public static final String noticesUrl = getConfigKey() + "/api/common/query/notices";
        public static final String vcoinProductsUrl = getConfigKey() + "/vcoin/query/products";
        public static final String vcoinRechargeUrl = getConfigKey() + "/vcoin/recharge";
        public static final String comboPayResultUrl = getConfigKey() + "/api/trade/combopay/result";
        public static final String countryListUrl = getConfigKey() + "/api/common/countryList";
        public static final String configsUrl = getConfigKey() + "/api/common/query/configs";
    }
}
