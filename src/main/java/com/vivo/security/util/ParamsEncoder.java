/*
 * Helpers that split and assemble URL query strings. One drops the query from a URL, one joins an
 * existing query with extra parameters, and two build key=value&... strings from a map, optionally
 * sorted and URL-encoded as UTF-8; the last of these also encodes the whole result.
 */
package com.vivo.security.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ParamsEncoder {
    /**
     * 去掉url中?之后的内容
     *
     */
    public static String stripQuery(String url) {
        if (!TextUtils.isEmpty(url) && url.contains("?")) {
            // The -1 limit keeps trailing empty parts; only the text before the first '?' is
            // returned, so "a?b?c" gives "a".
            String[] split_url = url.split("[?]", -1);
            return split_url[0];
        }
        return url;
    }

    /**
     * merge url's query and add params
     *
     */
    public static String mergeQuery(String url, Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(url) && url.contains("?")) {
            String[] split_url = url.split("[?]", -1);
            builder.append(split_url[1]);
        }

        if (params == null || params.isEmpty()) {
            return builder.toString();
        }

        if (builder.length() != 0) {
            builder.append('&');
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.append(entry.getKey());
            builder.append('=');
            // Keys and values are appended without encoding, in the map's iteration order.
            builder.append(entry.getValue());
            builder.append('&');
        }

        int end = builder.length();
        if (end != 0) {
            // Drops the '&' left after the last pair; the buffer cannot be empty here because
            // params is non-empty.
            builder.deleteCharAt(end - 1);
        }
        return builder.toString();
    }

    /**
     * build the query string
     */
    public static String buildQuery(Map<String, String> params, boolean isSort, boolean isNeedEncode) throws UnsupportedEncodingException {
        // params must not be null; an empty map yields "".
        List<String> keys = new ArrayList<String>(params.keySet());
        if (isSort) {
            Collections.sort(keys);
        }

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            // A null value is appended as the text "null", because TextUtils.isEmpty skips
            // encoding it and StringBuilder prints null that way.
            String value = params.get(key);
            if (isNeedEncode) {
                if (!TextUtils.isEmpty(key)) {
                    key = URLEncoder.encode(key, "utf-8");
                }
                if (!TextUtils.isEmpty(value)) {
                    // URLEncoder turns spaces into '+', so sorted {b="x y", a="1"} gives
                    // "a=1&b=x+y".
                    value = URLEncoder.encode(value, "utf-8");
                }
            }
            if (i == keys.size() - 1) {
                //拼接时，不包括最后一个&字符
                builder.append(key).append("=").append(value);
            } else {
                builder.append(key).append("=").append(value).append("&");
            }
        }
        return builder.toString();
    }

    /**
     * build the query string and encode the whole query
     */
    public static String buildEncodedQuery(Map<String, String> params, boolean isSort, boolean isNeedEncode) throws UnsupportedEncodingException {
        List<String> keys = new ArrayList<String>(params.keySet());
        if (isSort) {
            Collections.sort(keys);
        }

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = params.get(key);
            if (isNeedEncode) {
                if (!TextUtils.isEmpty(value)) {
                    // Unlike buildQuery, keys are left unencoded here.
                    value = URLEncoder.encode(value, "utf-8");
                }
            }
            if (i == keys.size() - 1) {
                //拼接时，不包括最后一个&字符
                builder.append(key).append("=").append(value);
            } else {
                builder.append(key).append("=").append(value).append("&");
            }
        }
        // The joined string is encoded once more, so '=' becomes %3D, '&' becomes %26 and an
        // earlier '+' becomes %2B; for example, {a="x y"} gives "a%3Dx%2By".
        return URLEncoder.encode(builder.toString(), "utf-8");
    }
}
