/*
 * Reads a config blob from a system content provider and extracts the version number configured
 * for this app. compute delegates to fetchVersion, which runs queryConfigData and passes the
 * resulting JSON text to find. providerUri chooses between two provider authorities based on the
 * platform level and the version code returned by getAbeVersionCode. Every failure path, from an
 * empty provider result to malformed JSON or a non-numeric app id, ends in version 0.
 */
package com.vivo.analytics.core.config;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import com.vivo.analytics.core.task.WaitTimeCallable;

import static com.vivo.analytics.core.log.VivoLog.LOG_ENABLED;
import static com.vivo.analytics.core.log.VivoLog.debug;
import static com.vivo.analytics.core.log.VivoLog.error;

public final class UnifyConfigLoader extends WaitTimeCallable {
    private static final String TAG = "UnifyConfig";
    private static final String CONFIG_MODULE = "vivodata";
    private static final String CONFIG_VERSION = "1";
    private static final String CONFIG_TYPE = "100";
    private static final String CONFIG_ID_COLUMN = "id_vivodata";

    private Context context;
    private String appId;
    private String sourceAppId;


    public UnifyConfigLoader(Context context, String appId, String sourceAppId) {
        super("v-unify-config");
        this.context = context;
        this.appId = appId;
        this.sourceAppId = sourceAppId;
    }

    /**
     * Boxes the primitive result of find, so the returned value is never null.
     */
    protected Long fetchVersion() {
        if (LOG_ENABLED) {
            debug(TAG, "request unify config appId: " + appId + ", sourceAppId: " + sourceAppId);
        }
        return find(queryConfigData());
    }

    @Override
    protected Object compute() {
        return fetchVersion();
    }

    @Override
    protected long getTimeout() {
        // Returns 5 seconds expressed in milliseconds, that is 5000.
        return TimeUnit.SECONDS.toMillis(5);
    }

    /**
     * Returns 0 for empty input, an empty appId, a missing or non-array versions key, no matching
     * entry, or any exception. The exceptions include NumberFormatException from a non-numeric
     * appId or sourceAppId, and JSONException from bad JSON or a non-object array element.
     */
    private long find(String json) {
        if (TextUtils.isEmpty(json)) {
            return 0;
        }
        long version = 0;
        try {
            if (TextUtils.isEmpty(appId)) {
                return version;
            }
            // Parsing and then re-stringifying normalises the id, so appId "007" is compared as
            // "7"; entry ids are only trimmed, not normalised.
            String targetAppId = String.valueOf(Integer.parseInt(appId));
            String sourceId = "";

            // sourceId stays empty when sourceAppId is empty or equal to appId, which means only
            // entries whose s is empty can match exactly.
            if (!TextUtils.isEmpty(sourceAppId) && !sourceAppId.equals(appId)) {
                sourceId = String.valueOf(Integer.parseInt(sourceAppId));
            }
            JSONObject cfgMap = new JSONObject(json);
            if (!cfgMap.has("versions")) {
                return version;
            }
            JSONArray versions = cfgMap.optJSONArray("versions");
            if (versions == null) {
                if (LOG_ENABLED) {
                    debug(TAG, "no have versions key of json!");
                }
                return version;
            }
            int length = versions.length();
            JSONObject moduleCfg;
            for (int idx = 0; idx < length; idx++) {
                moduleCfg = versions.getJSONObject(idx);
                String id = "";
                if (moduleCfg.has("id")) {
                    id = moduleCfg.optString("id", "").trim();
                }
                String s = "";
                if (moduleCfg.has("s")) {
                    s = moduleCfg.optString("s", "").trim();
                }
                long v = 0;
                if (moduleCfg.has("v")) {
                    // optLong gives 0 for a missing or non-numeric v, so such an entry can match
                    // and still yield 0.
                    v = moduleCfg.optLong("v", 0L);
                }
                // an exact source match wins; an entry without a source id is kept as fallback
                if (id.equals(targetAppId)) {
                    // Example: appId 12, sourceAppId 30, versions
                    // [{id:12,s:"",v:5},{id:12,s:30,v:9}]. The first entry sets 5 as the fallback,
                    // and the second matches exactly and stops with 9; without the second entry
                    // the result is 5. When several fallback entries exist, the last one seen
                    // wins, and entries whose s is some other source are ignored.
                    if (s.equals(sourceId)) {
                        version = v;
                        break;
                    } else if (!TextUtils.isEmpty(sourceId) && TextUtils.isEmpty(s)) {
                        version = v;
                        continue;
                    }
                }
            }
            return version;
        } catch (Exception e) {
            if (LOG_ENABLED) {
                debug(TAG, "find() exception!", e);
            }

            return version;
        }
    }

    private String queryConfigData() {
        ContentResolver resolver = context.getContentResolver();
        String[] projection = new String[]{CONFIG_MODULE, CONFIG_VERSION, CONFIG_TYPE, CONFIG_ID_COLUMN};
        String content = "";
        Cursor cursor = null;

        try {
            cursor = resolver.query(Uri.parse(providerUri()), null, null, projection, null);
            // Every row is read, but content is overwritten each time, so the returned text is the
            // blob of the last row whose column 3 is non-null.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    byte[] blobs = cursor.getBlob(3);
                    if (blobs != null) {
                        // The bytes are decoded with the platform default charset, which is UTF-8
                        // on Android.
                        content = new String(blobs);
                    }
                    if (LOG_ENABLED) {
                        debug(TAG, "id: " + cursor.getInt(0) + ", targetIdentifier: " + cursor.getString(1) + ", fileVersion: " + cursor.getString(2));
                        debug(TAG, "file content: " + content);
                    }
                } while (cursor.moveToNext());
            } else {
                if (LOG_ENABLED) {
                    debug(TAG, "unify config no data!!");
                }
            }
        } catch (Exception e) {
            // Query failures are only logged; content keeps its last value, which is empty if no
            // row was read.
            if (LOG_ENABLED) {
                error(TAG, "unify config request exception", e);
            }
        } finally {
            // close is wrapped separately so that a failure while closing cannot replace the
            // content already read.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ignored) {
                }
            }
        }
        return content;
    }

    private String providerUri() {
        // Both authorities use the same configs path; the choice depends only on isAbeSupported.
        if (isAbeSupported()) {
            return "content://com.vivo.abe.unifiedconfig.provider/configs";
        } else {
            return "content://com.vivo.daemonservice.unifiedconfigprovider/configs";
        }
    }

    private boolean isAbeSupported() {
        // O_MR1 is API 27, so only API 28 and above consult the package version; older releases
        // always use the second provider.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            int abeCode = getAbeVersionCode();
            if (LOG_ENABLED) {
                debug(TAG, "sdkVersion = " + Build.VERSION.SDK_INT + ", abeCode = " + abeCode);
            }
            // A version code at or above 40700 selects the first provider.
            return abeCode >= 40700;
        }
        return false;
    }

    private int getAbeVersionCode() {
        PackageManager pm = context.getPackageManager();
        int versionCode = 0;
        try {
            PackageInfo pi = pm.getPackageInfo("com.vivo.abe", 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            if (LOG_ENABLED) {
                error(TAG, "packageCode exception", e);
            }
        }
        return versionCode;
    }


}
