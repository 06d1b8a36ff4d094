/*
 * Constants for event reporting: the reporting app id, endpoint addresses, country codes,
 * parameter key names and event id values. TrackUtils puts these keys into each event's query
 * string.
 */
package com.vivo.unionpay.sdk.track;

public class TrackConstants {
    /**
     * appId
     */
    public static final String TRACK_APPID = "36";

    /**
     * 目录名
     */
    private static final String TRACK_PATH = "/flyHeart";

    /**
     * Each address is a host joined with TRACK_PATH; TrackUtils.getCurrentDomain picks between
     * them by country code.
     */
    public static final String URL_TRACK_INDIA = "https://in-exstpay.example" + TRACK_PATH;
    public static final String URL_TRACK_SINGAPORE = "https://sg-exstpay.example" + TRACK_PATH;
    public static final String URL_TRACK_RUSSIA = "https://ru-exstpay.example" + TRACK_PATH;
    /**
     * Compared for equality with DeviceInfo.getCountryCode(); events for COUNTRY_INDIA are not
     * sent.
     */
    public static final String COUNTRY_INDIA = "IN";
    public static final String COUNTRY_INDONESIA = "ID";
    public static final String COUNTRY_THAILAND = "TH";

    /**
     * key: 上报事件字段
     */
    public static final String KEY_APPID = "appId";
    /**
     * Each event carries eventId; the other keys are added by getBaseParam or by the specific
     * report method.
     */
    public static final String KEY_EVENT_ID = "eventId";
    public static final String KEY_CM = "cm";
    public static final String KEY_MODEL = "model";
    public static final String KEY_SYS_VERSION = "sysversion";
    public static final String KEY_PRODUCT = "product";
    public static final String KEY_EVENT_TIME = "event_time";
    public static final String KEY_UUID = "uuid";
    public static final String KEY_NT = "nt";
    public static final String KEY_IMEI = "imei";
    public static final String KEY_PACKAGE = "package";
    public static final String KEY_USER_ID = "userid";
    public static final String KEY_ELAPSED_TIME = "elapsedtime";
    public static final String KEY_SDK_VERSION_CODE = "app_version_code";
    public static final String KEY_SDK_VERSION_NAME = "app_version_name";
    public static final String KEY_TYPE = "type";
    public static final String KEY_STATUS = "status";
    public static final String KEY_BUTTON_NAME = "button_name";
    public static final String KEY_IS_LOGIN = "is_login";

    /**
     * Both sdk_version and apk_version are also set by getBaseParam, so every event carries them.
     */
    public static final String KEY_SDK_VERSION = "sdk_version"; // sdk版本
    public static final String KEY_APK_VERSION = "apk_version"; // 插件apk版本
    public static final String KEY_PACKAGE_NAME = "package_name";

    /**
     * value:事件id
     */
    public static final String ID_PERMISSION_ACTIVITY_EXPOSURE = "046|001|02|036";
    /**
     * Event ids are opaque strings sent as the eventId value.
     */
    public static final String ID_PERMISSION_ACTIVITY_CLICK = "046|002|01|036";
    public static final String ID_FORCE_INSTALL_PV = "010|001|02|036";
    public static final String ID_FORCE_INSTALL_CLICK = "010|002|02|036";
    public static final String ID_START_LOGIN = "00003|036";
    public static final String ID_LOGIN_RETURN = "00004|036";
    public static final String ID_GAME_LAUNCH = "00007|036";
}
