/*
 * Sends analytics events as HTTP POST requests whose fields ride in the URL query string. Each
 * public report method fills a map with an event id and a few event fields. reportParams then adds
 * device, app and account fields and hands off to a new thread that fetches the advertising id.
 * That thread starts a TraceReportTask on the AsyncTask pool, which picks the endpoint by country,
 * sends nothing for COUNTRY_INDIA, and only logs the response code or error.
 */
package com.vivo.unionpay.sdk.track;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;

import com.vivo.unionpay.embedded.pay.account.sdk.SdkAccountManager;
import com.vivo.unionpay.sdk.open.VivoConstants;
import com.vivo.unionpay.util.AdIdHelper;
import com.vivo.unionpay.util.AdIdInfo;
import com.vivo.unionpay.util.DeviceInfo;
import com.vivo.unionpay.util.Logger;
import com.vivo.unionpay.util.NetworkUtils;
import com.vivo.unionpay.util.PreferenceHelper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 数据上报工具类
 */
public class TrackUtils {
    public static final String TAG = "TrackUtils";

    public static void reportNormal(Context context, String eventId) {
        HashMap<String, String> params = new HashMap<>();
        params.put(TrackConstants.KEY_EVENT_ID, eventId);
        reportParams(context, params);
    }

    /**
     * Accepts a null map by creating one; otherwise the caller's own map is changed, gaining
     * eventId and later the base fields.
     */
    public static void reportNormalWithParams(Context context, String eventId, HashMap<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put(TrackConstants.KEY_EVENT_ID, eventId);
        reportParams(context, params);
    }

    /**
     * type is 1 when open is true and 2 otherwise; the version fields added here are set again
     * with the same values by getBaseParam.
     */
    public static void reportClick(Context context, String eventId, boolean open) {
        HashMap<String, String> params = new HashMap<>();
        params.put(TrackConstants.KEY_EVENT_ID, eventId);
        params.put(TrackConstants.KEY_TYPE, open ? "1" : "2");
        params.put(TrackConstants.KEY_SDK_VERSION, String.valueOf(1630));
        params.put(TrackConstants.KEY_APK_VERSION, String.valueOf(DeviceInfo.getVersionCode(context, VivoConstants.VIVO_PLUGIN_PACKAGE_NAME)));
        reportParams(context, params);
    }

    /**
     * Maps 100 to 1, 102 to 2 and 101 to 3; any other code is reported with an empty status.
     */
    public static void reportLoginResult(Context context, String eventId, int resultCode) {
        String status = "";
        switch (resultCode) {
            case VivoConstants.VIVO_LOGIN_SUCCESS:
                status = "1";
                break;

            case VivoConstants.VIVO_LOGIN_CANCEL:
                status = "3";
                break;

            case VivoConstants.VIVO_LOGIN_FAILED:
                status = "2";
                break;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put(TrackConstants.KEY_EVENT_ID, eventId);
        params.put(TrackConstants.KEY_STATUS, status);
        reportParams(context, params);
    }

    /**
     * Base fields are merged in on the caller's thread, so event_time and elapsedtime reflect the
     * moment of this call rather than the moment of sending.
     */
    public static void reportParams( final Context context, final HashMap<String, String> params) {
        HashMap<String, String> finalParams = params == null ? new HashMap<String, String>() : params;
        Logger.debug(TAG, "report event, eventId=" + finalParams.get(TrackConstants.KEY_EVENT_ID));
        // putAll lets the base fields replace any caller entry with the same key, so callers
        // cannot override appId, package or the version keys.
        finalParams.putAll(getBaseParam(context));
        // The advertising id is fetched on this separate thread, and the task is started only
        // afterwards, so gaid and idLimited are in the map before the request URL is built.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdIdInfo adIdInfo = AdIdHelper.getAdIdInfo(context);
                finalParams.put("gaid", adIdInfo.getAdId());
                finalParams.put("idLimited", String.valueOf(adIdInfo.isIdLimited()));
                new TraceReportTask(finalParams).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }).start();
    }

    /**
     * Collects fields common to every event; the context supplies the package name, the stored
     * uuid and the network type.
     */
    private static Map<String, String> getBaseParam( Context context) {
        HashMap<String, String> params = new HashMap<>();
        params.put(TrackConstants.KEY_APPID, TrackConstants.TRACK_APPID);
        params.put(TrackConstants.KEY_CM, DeviceInfo.getCountryCode());
        params.put(TrackConstants.KEY_MODEL, Build.MODEL);
        params.put(TrackConstants.KEY_SYS_VERSION, String.valueOf(Build.VERSION.SDK_INT));
        params.put(TrackConstants.KEY_PRODUCT, String.valueOf(Build.PRODUCT));
        params.put(TrackConstants.KEY_EVENT_TIME, String.valueOf(System.currentTimeMillis()));
        params.put(TrackConstants.KEY_PACKAGE, context.getPackageName());
        params.put(TrackConstants.KEY_SDK_VERSION_CODE, String .valueOf(1630));
        params.put(TrackConstants.KEY_SDK_VERSION_NAME, "1.6.3.0");
        params.put(TrackConstants.KEY_UUID, PreferenceHelper.getInstance(context).getUuid());
        params.put(TrackConstants.KEY_USER_ID, SdkAccountManager.getInstance().getOpenId());
        params.put(TrackConstants.KEY_ELAPSED_TIME, String.valueOf(SystemClock.elapsedRealtime()));
        params.put(TrackConstants.KEY_NT, NetworkUtils.getNetworkType(context));
        params.put(TrackConstants.KEY_SDK_VERSION, String.valueOf(1630));
        params.put(TrackConstants.KEY_APK_VERSION, String.valueOf(DeviceInfo.getVersionCode(context, VivoConstants.VIVO_PLUGIN_PACKAGE_NAME)));
        return params;
    }

    public static String addParams(String url, Map<String, String> params) {
        if(url != null && params != null) {
            StringBuilder sb = new StringBuilder(url);
            Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();

            while(iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                String key = entry.getKey();
                String value = entry.getValue();
                value = value == null?"":Uri.encode(value);
                if(key != null) {
                    sb.append("&").append(key).append("=").append(value);
                }
            }

            // With no entries nothing is appended, so a url containing no & comes back unchanged.
            return sb.toString().replaceFirst("&", "?");
        } else {
            return url;
        }
    }


    /**
     * 上报任务
     */
    public static class TraceReportTask extends AsyncTask{
        private HashMap<String, String> mParams;

        public TraceReportTask(HashMap<String, String> params){
            mParams = params;
        }

        /**
         * Runs on the thread pool; the fields go in the query string and nothing is written to the
         * request body.
         */
        @Override
        protected Object doInBackground(Object[] objects) {
            HttpURLConnection connection = null;
            try {
                String countryCode = DeviceInfo.getCountryCode();
                // Events for COUNTRY_INDIA stop here, before any connection is made.
                if (TrackConstants.COUNTRY_INDIA.equals(countryCode)) {
                    return null;
                }

                String traceUrl = addParams(getCurrentDomain(), mParams);
                URL url = new URL(traceUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                // Limits connecting to 5000 ms; no read timeout is set here.
                connection.setConnectTimeout(5 * 1000);
                connection.setDoInput(true);

                // Asking for the response code is what sends the request; the code is only logged.
                int responseCode = connection.getResponseCode();
                Logger.info(TAG, "doInBackground: responseCode " + responseCode);
            } catch (MalformedURLException e) {
                Logger.info(TAG, "doInBackground: MalformedURLException e = " + e.getMessage());
            } catch (IOException e) {
                Logger.info(TAG, "doInBackground: IOException e = " + e.getMessage());
            } finally {
                // Runs on success, on the early return and on failure; after the early return the
                // connection is still null.
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }
    }

    /**
     * Any country code other than COUNTRY_INDIA gets the URL_TRACK_SINGAPORE address.
     */
    private static String getCurrentDomain() {
        String countryCode = DeviceInfo.getCountryCode();

        switch (countryCode){
            case TrackConstants.COUNTRY_INDIA:
                return TrackConstants.URL_TRACK_INDIA;

            default:
                return TrackConstants.URL_TRACK_SINGAPORE;

        }
    }
}
