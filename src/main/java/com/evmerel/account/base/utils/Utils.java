/*
 * Static helpers for an account SDK. They turn nested Map and ArrayList data into org.json values,
 * read the installed account package's versionCode and versionName, and gate features on that
 * version. They also report the network type, locale, brand, and whether certain classes are
 * present. Every feature check calls getAccountVersion afresh, so each one queries the
 * PackageManager again. When the package is missing the version is -1 and every threshold test
 * returns false. Helpers that need a Context take it from AccountBaseLib.getContext().
 */
package com.evmerel.account.base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.evmerel.account.base.AccountBase;
import com.vivo.accountsdk.util.AccountLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.json.JSONTokener;

public class Utils {
    private static final String TAG = "Utils";
    /**
     * These hold the last result of each class-presence check. Each call overwrites its field, so
     * they never act as a cache.
     */
    private static boolean mIsImportSDK3;
    private static boolean mIsImportSecSdk;
    private static boolean mIsImportSecKeySdk;
    private static final String BRAND_IQOO = "iqoo";

    /**
     * 1.将Map对象组装成JSON Object
     * 2.将 ArrayList 对象组装成 JSON Array
     * 3.其他对象，直接将其返回
     */
    public static Object jsonEnclose(Object o) {
        // Map values and list elements are enclosed first, so nested maps and lists become
        // JSONObjects and JSONArrays. The stringer's text is then parsed back into a JSONObject or
        // JSONArray. For example, a map of a to a list holding 1 and a map of b to 2 becomes a
        // JSONObject whose a is a JSONArray with 1 and a JSONObject. Any other type comes back
        // unchanged.
        try {
            if (o instanceof Map<?, ?>) {
                // Keys must be Strings. A non-String key raises ClassCastException where getKey is
                // passed to key(), and the catch below turns that into null.
                Map<String, Object> data = (Map<String, Object>) o;
                Set<Entry<String, Object>> enSet = data.entrySet();
                Iterator<Entry<String, Object>> iterator = enSet.iterator();

                JSONStringer jsonStringer = new JSONStringer();

                jsonStringer.object();
                while (iterator.hasNext()) {
                    Map.Entry<String, Object> entry = iterator.next();
                    jsonStringer.key(entry.getKey()).value(jsonEnclose(entry.getValue()));
                }
                o = new JSONObject(new JSONTokener(jsonStringer.endObject().toString()));
            } else if (o instanceof ArrayList<?>) {
                JSONStringer jsonStringer = new JSONStringer();
                ArrayList<Object> dataList = (ArrayList<Object>) o;
                jsonStringer.array();
                for (int i = 0; i < dataList.size(); i++) {
                    jsonStringer.value(jsonEnclose(dataList.get(i)));
                }
                o = new JSONArray(new JSONTokener(jsonStringer.endArray().toString()));
            }
        } catch (Exception e) {
            AccountLog.error(TAG, "", e);
            return null;
        }
        return o;
    }

    /**
     * 返回account APK版本号，失败时返回-1
     */
    public static int getAccountVersion() {
        // -1 is the failure value. Every feature check below compares with a non-negative minimum,
        // so -1 fails them all.
        int version = -1;

        try {
            Context context = AccountBaseLib.getContext();
            // Flags 0 read only the basic package fields. NameNotFoundException for a missing
            // package is caught below and leaves -1.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.evmerel.account", 0);
            version = packageInfo.versionCode;
            AccountLog.verbose(TAG, "getAccountAPKVersion APK Version=" + version);
        } catch (Exception e) {
            AccountLog.error(TAG, "", e);
        }
        return version;
    }

    /**
     * 获取account版本名称
     */
    public static String getAccountVersionName() {
        // This stays empty when the lookup fails. PackageInfo.versionName can also be null when
        // the package declares none.
        String versionName = "";
        try {
            Context context = AccountBaseLib.getContext();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.evmerel.account", 0);
            versionName = packageInfo.versionName;
            AccountLog.verbose(TAG, "getAccountAPKVersion APK VersionName=" + versionName);
        } catch (Exception e) {
            AccountLog.error(TAG, "", e);
        }
        return versionName;
    }

    /**
     * Returns null when there is no active network, when it is not CONNECTED, or when its type is
     * neither Wi-Fi nor mobile. Wi-Fi gives the type name. Mobile gives extraInfo, an underscore
     * and the subtype name: an APN of internet on LTE gives internet_LTE, and a null extraInfo
     * gives null_LTE.
     */
    public static String getConnectionType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo == null) {
            return null;
        } else if (networkInfo.getState() != NetworkInfo.State.CONNECTED) {
            return null;
        } else {
            int nType = networkInfo.getType();
            if (nType == ConnectivityManager.TYPE_WIFI) {
                return networkInfo.getTypeName();
            } else if (nType == ConnectivityManager.TYPE_MOBILE) {
                return networkInfo.getExtraInfo() + "_" + networkInfo.getSubtypeName();
            } else {
                return null;
            }
        }
    }

    /**
     * 判断字符串是否不为空
     */
    public static boolean isNotEmpty(String string) {
        if (!TextUtils.isEmpty(string)) {
            return true;
        }
        return false;
    }

    /**
     * 判断account是否支持AIDL、
     */
    public static boolean isAccountAppSupportAIDL() {
        boolean isSupport = false;
        // Every feature check compares the same versionCode with its own minimum. A versionCode of
        // 5100 passes AIDL (24), command AIDL (5100), overseas and global (5000) and the custom
        // dialog (4020). It fails launcher (5300) and store jump (6060).
        int accountVer = getAccountVersion();
        if (accountVer >= 24) {
            isSupport = true;
        }
        return isSupport;
    }

    /**
     * 判断account是否支持跳应用商店
     */
    public static boolean isAccountAppSupportJumpToStore() {
        boolean isSupport = false;
        int accountVer = getAccountVersion();
        if (accountVer >= 6060) {
            isSupport = true;
        }
        return isSupport;
    }

    /**
     * 判断account是否自定义指令AIDL
     */
    public static boolean isAccountAppCommandAIDL() {
        boolean isSupport = false;
        int accountVer = getAccountVersion();
        if (accountVer >= 5100) {
            isSupport = true;
        }
        return isSupport;
    }

    /**
     *  判断account是否支持overseas
     */
    public static boolean isAccountOverSeasupport() {
        boolean isSupport = false;
        int accountVer = getAccountVersion();
        if (accountVer >= 5000) {
            isSupport = true;
        }
        return isSupport;
    }

    public static boolean isAccountAppSupportGlobal() {
        // This uses the same 5000 minimum as isAccountOverSeasupport, so the two always agree.
        int accountVer = Utils.getAccountVersion();
        return accountVer >= 5000 ? true : false;
    }

    /**
     * 返回版本号是否支持自定义验证密码弹框
     */
    public static boolean isAccountAppSupportCustomVerifyPasswordDialog() {
        int accountVer = Utils.getAccountVersion();
        return accountVer >= 4020 ? true : false;
    }

    public static boolean isAccountAppSupportAIDLAndUseNewToken() {
        boolean isUseNewWay = false;
        // Both conditions are needed: a non-empty token from AccountBase, and versionCode 24 or
        // higher.
        String token = AccountBase.getInstance().getvivotoken();
        if (isNotEmpty(token) && isAccountAppSupportAIDL()) {
            isUseNewWay = true;
        }
        return isUseNewWay;
    }

    public static boolean isAccountAppSupportLauncher() {
        //是否支持Launcher设置
        boolean isSupport = false;
        int accountVer = getAccountVersion();
        if (accountVer >= 5300) {
            isSupport = true;
        }
        return isSupport;
    }


    public static boolean isVivoPhone() {
        boolean ret = false;
        // Either manufacturer string matches regardless of case.
        if ("vivo".equalsIgnoreCase(Build.MANUFACTURER) || "bbk".equalsIgnoreCase(Build.MANUFACTURER)) {
            //常规vivo手机
            ret = true;
        }
        // A matching device without the account package installed gets -1 here and returns false.
        ret = ret && getAccountVersion() >= 0;
        return ret;
    }

    /**
     * 解析区号code
     * 规则：去除+号，其它原样返回；为空时返回null
     */
    public static String getRegionPhoneCode(String extraInfo) {
        // For example, +86 becomes 86. replace removes every plus sign, so +1+2 becomes 12. A
        // string not starting with a plus keeps any inner plus signs.
        if (TextUtils.isEmpty(extraInfo)) return null;
        else if (extraInfo.startsWith("+")) {
            return extraInfo.replace("+", "");
        } else return extraInfo;
    }

    /**
     * 字段判空
     */
    public static void checkPut(HashMap<String, String> params, String key, String value) {
        // A null map, empty key or empty value is skipped silently, so that field is left out
        // rather than sent as an empty string.
        if (params == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        params.put(key, value);
    }

    /**
     * 判断SDK是否引入
     */
    public static boolean isImportSDK3() {
        try {
            // Class.forName never returns null, so the comparison is true whenever loading
            // succeeds. ClassNotFoundException from a missing class lands in the catch. The
            // one-argument form also initializes the class, running its static initializers.
            mIsImportSDK3 = Class.forName("com.evmerel.account.base.passport.provider.AccountPassportProvider") != null ? true : false;
        } catch(Exception e) {
            e.printStackTrace();
            mIsImportSDK3 = false;
        }
        return mIsImportSDK3;
    }

    public static boolean isIqooBrand() {
        // A null or empty series gives false. Otherwise the series is lower-cased and searched for
        // BRAND_IQOO anywhere in it.
        String series = AccountSystemProperties.getInstance().getProductSeries();
        if (!TextUtils.isEmpty(series)) {
            series = series.toLowerCase();
            return series.contains(BRAND_IQOO);
        }
        return false;
    }

    public static boolean isAboveAndroidP() {
        // The comparison is strict, so API 28 itself returns false and only API 29 and above
        // return true.
        return Build.VERSION.SDK_INT > 28;
    }

    public static String getLanguage() {
        // For example, zh_CN. A locale with no country gives a trailing underscore, such as en_.
        return Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
    }

    /**
     * 判断安全SDK是否引入
     */

    public static boolean isImportSecuritySDK() {
        try {
            // Both classes must load. If either is missing, the exception sets false.
            mIsImportSecSdk = (Class.forName("com.vivo.security.d") != null
                    && Class.forName("com.vivo.security.e") != null) ? true : false;
        } catch (Exception e) {
            e.printStackTrace();
            mIsImportSecSdk = false;
        }
        return mIsImportSecSdk;

    }


    /**
     * 判断SecKey-SDK是否引入
     */
    public static boolean isImportSecurityKeySDK() {
        try {
            mIsImportSecKeySdk = (Class.forName("com.vivo.seckeysdk.SecurityKeyCipher") != null) ? true : false;
        } catch (Exception e) {
            e.printStackTrace();
            mIsImportSecKeySdk = false;
        }
        return mIsImportSecKeySdk;
    }

}
