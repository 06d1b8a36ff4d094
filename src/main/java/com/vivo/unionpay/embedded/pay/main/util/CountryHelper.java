/*
 * Static lookups on country and channel data: a name lookup over a country list, and a check of
 * whether a pay channel name is one of five recognised values.
 */
package com.vivo.unionpay.embedded.pay.main.util;

import android.text.TextUtils;

import com.vivo.unionpay.embedded.pay.main.mvp.bean.CountryInfo;

import java.util.List;

public class CountryHelper {
    /**
     * A linear search that returns the name of the first entry whose code matches exactly. It
     * returns "" when the code is null or empty, the list is null or empty, or nothing matches;
     * for example, code "AB" with no "AB" entry gives "".
     */
    public static String findCountryName(String countryCode, List<CountryInfo> list) {
        if (!TextUtils.isEmpty(countryCode) && list != null) {
            int size = list.size();
            if (size >= 1) {
                for (CountryInfo countryInfo : list) {
                    if (countryCode.equals(countryInfo.getCountryCode())) {
                        return countryInfo.getCountryName();
                    }
                }
            }
        }
        return "";
    }

    public static boolean isSupportedChannel(String channel) {
        char channelIndex;
        boolean supported;
        // A String switch throws NullPointerException for a null channel. Matching is
        // case-sensitive, so "ntt" or "DLocal" fall to default and return false.
        switch (channel){
            case "dlocal":
                channelIndex = 2;
                break;
            case "unipin":
                channelIndex = 3;
                break;
            case "NTT":
                channelIndex = 0;
                break;
            case "vcoin":
                channelIndex = 4;
                break;
            case "codapay":
                channelIndex = 1;
                break;
            default:
                channelIndex = 65535;
                break;
        }

        if (channelIndex != 0 && channelIndex != 1 && channelIndex != 2 && channelIndex != 3 && channelIndex != 4) {
            supported = false;
        } else {
            supported = true;
        }

        return supported;
    }
}
