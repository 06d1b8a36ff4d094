/*
 * Supplies user-facing text in several languages for permission prompts, plugin installation
 * dialogs and a loading message, chosen by the default Locale at the moment of each call. Callers
 * pass one of the sixteen key constants to getString. It picks one of eight nested string classes
 * by comparing the language code with the seven language constants, and any other code falls back
 * to string_en. The lookup uses reflection: the key's value must equal the name of a public static
 * field in the chosen class, and that field's current value is returned. A missing field gives an
 * empty string after a debug log, so the key constants and every nested class must stay in step.
 */
package com.vivo.unionpay.sdk;

import com.vivo.unionpay.util.Logger;

import java.lang.reflect.Field;
import java.util.Locale;

public class VivoValues {
    /**
     * Each key's value is spelled exactly like a field name in the nested string classes, because
     * getString passes it straight to Class.getField; renaming either side without the other makes
     * that key return an empty string.
     */
    public static final String VIVO_PERMISSION_READ_PHONE_STATE = "vivo_permission_read_phone_state";
    public static final String VIVO_PERMISSION_GET_ACCOUNTS = "vivo_permission_get_accounts";
    public static final String VIVO_PERMISSION_WRITE_EXTERNAL_STORAGE = "vivo_permission_write_external_storage";
    public static final String VIVO_PERMISSION_DENY_TITLE = "vivo_permission_deny_title";
    public static final String VIVO_PERMISSION_DENY_OK = "vivo_permission_deny_ok";
    public static final String VIVO_PERMISSION_DENY_CANCEL = "vivo_permission_deny_cancel";
    public static final String VIVO_PERMISSION_ACCESS_STORAGE_TOAST = "vivo_permission_access_storage_toast";
    public static final String VIVO_PERMISSION_DENY_CONTENT = "vivo_permission_deny_content";
    public static final String VIVO_SERVICE_PLUGIN_INSTALL_TITLE = "vivo_service_plugin_install_title";
    public static final String VIVO_SERVICE_PLUGIN_INSTALL_MESSAGE = "vivo_service_plugin_install_message";
    public static final String VIVO_SERVICE_PLUGIN_SPECIFIED_VERSION_INSTALL_MESSAGE = "vivo_service_plugin_specified_version_install_message";
    public static final String VIVO_SERVICE_PLUGIN_INSTALL_SURE = "vivo_service_plugin_install_sure";
    /**
     * The key and the matching fields in all eight nested classes share this exact spelling;
     * changing it on one side only breaks the reflective match.
     */
    public static final String VIVO_SERVICE_PLUGIN_INSTALL_CANCLE = "vivo_service_plugin_install_cancle";
    public static final String VIVO_SERVICE_PLUGIN_INSTALL_TIPS = "vivo_service_plugin_install_tips";
    public static final String VIVO_SERVICE_PLUGIN_INSTALL_ERROR = "vivo_service_plugin_install_error";
    /**
     * This is the last key constant; the sixteen keys here pair one to one with the sixteen fields
     * declared in each nested class.
     */
    public static final String VIVO_COMMON_LOADING_TEXT = "vivo_common_loading_text";

    /**
     * These two-letter codes are compared with Locale.getLanguage() in getString; the comparison
     * is exact, so only these seven codes select a dedicated class and every other code gets
     * English.
     */
    public static final String VIVO_LANGUAGE_ZH = "zh";
    /**
     * Only the literal code "in" selects string_in; any other language code, however close, goes
     * down the chain to the English branch.
     */
    public static final String VIVO_LANGUAGE_IN = "in";
    public static final String VIVO_LANGUAGE_TH = "th";
    public static final String VIVO_LANGUAGE_HI = "hi";
    public static final String VIVO_LANGUAGE_MS = "ms";
    public static final String VIVO_LANGUAGE_TL = "tl";
    public static final String VIVO_LANGUAGE_VI = "vi";

    // Reads the field named by key from the string class of the current language; English is the fallback
    public static String getString(String key) {
        // Starts as an empty string, which is what the method returns when the lookup throws one
        // of the two caught exceptions.
        String value = "";
        // The default locale is read on every call rather than cached, so after a
        // Locale.setDefault call the next lookup already uses the new language.
        String curLanguage = Locale.getDefault().getLanguage();
        try {
            // Each branch differs only in the class whose public field is read; the tests run in
            // order and stop at the first equal code. For example, with language "th",
            // getString(VIVO_PERMISSION_DENY_OK) fails the zh, in tests, calls
            // string_th.class.getField("vivo_permission_deny_ok") and returns that field's text.
            if (curLanguage.equals(VIVO_LANGUAGE_ZH)) {
                // getField finds only public fields, which is why every nested class declares its
                // entries public static.
                Field field = string_zh.class.getField(key);
                // Passing null to Field.get works because the fields are static; the value read is
                // the field's current one, since the fields are not final, and toString on a
                // String gives back the same text.
                value = field.get(null).toString();
            } else if (curLanguage.equals(VIVO_LANGUAGE_IN)) {
                // Reached only after the "zh" test fails; the codes are distinct, so test order
                // does not change the result, but each added language needs its own branch in this
                // chain.
                Field field = string_in.class.getField(key);
                value = field.get(null).toString();
            } else if (curLanguage.equals(VIVO_LANGUAGE_TH)) {
                Field field = string_th.class.getField(key);
                value = field.get(null).toString();
            } else if (curLanguage.equals(VIVO_LANGUAGE_HI)) {
                Field field = string_hi.class.getField(key);
                value = field.get(null).toString();
            } else if (curLanguage.equals(VIVO_LANGUAGE_MS)) {
                Field field = string_ms.class.getField(key);
                value = field.get(null).toString();
            } else if (curLanguage.equals(VIVO_LANGUAGE_TL)) {
                Field field = string_tl.class.getField(key);
                value = field.get(null).toString();
            } else if (curLanguage.equals(VIVO_LANGUAGE_VI)) {
                Field field = string_vi.class.getField(key);
                value = field.get(null).toString();
            } else {
                Field field = string_en.class.getField(key);
                // Uses the same reflective read as every other branch, so a field missing from
                // string_en also ends in the catch block with an empty result.
                value = field.get(null).toString();
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Logger.d("VivoValues", "getString e = " + e.getClass() + ", " + e.getMessage());
        }
        // No exception escapes for a missing key, so a caller can detect a failed lookup only by
        // testing for an empty result.
        return value;
    }

    /**
     * Chinese texts, selected when the language code is "zh". Its sixteen public static fields
     * mirror the key constants one to one, and every other nested class declares the same names.
     */
    public static class string_zh {
        /**
         * Only field names matter to getString; keeping the same declaration order across classes
         * has no effect on lookup.
         */
        public static String vivo_permission_read_phone_state = "手机";
        public static String vivo_permission_get_accounts = "联系人";
        public static String vivo_permission_write_external_storage = "外部存储";
        public static String vivo_permission_deny_title = "权限请求";
        public static String vivo_permission_deny_ok = "设置";
        public static String vivo_permission_deny_cancel = "取消";
        public static String vivo_permission_access_storage_toast = "需要存储权限，请去设置里面设置";
        /**
         * Holds one %s placeholder, as does this entry in every nested class; getString returns
         * the pattern unformatted, so whoever formats it must supply exactly one argument.
         */
        public static String vivo_permission_deny_content = "已禁止\"服务安全插件\"使用%s。可在\"设置\">\"更多设置\">\"应用程序\"中开启权限";
        public static String vivo_service_plugin_install_title = "安装";
        public static String vivo_service_plugin_install_message = "安装\"服务安全插件\"，操作更便捷，支付更安全";
        public static String vivo_service_plugin_specified_version_install_message = "您尚未安装\"服务安全插件v1.3.1\"，安装后可用于完成支付，并保障您的支付安全";
        public static String vivo_service_plugin_install_sure = "安装";
        public static String vivo_service_plugin_install_cancle = "取消";
        public static String vivo_service_plugin_install_tips = "温馨提示：本次安装不耗费流量，耗时3-5秒";
        public static String vivo_service_plugin_install_error = "内部错误";
        /**
         * Read through VIVO_COMMON_LOADING_TEXT; like every field here it is public and non-final,
         * so an assignment elsewhere would change what later getString calls return.
         */
        public static String vivo_common_loading_text = "正在处理，请稍候";
    }

    /**
     * English texts, used for every language code that has no class of its own, so this is the
     * class that must contain every key for the fallback to produce text.
     */
    public static class string_en {
        public static String vivo_permission_read_phone_state = "Phone";
        public static String vivo_permission_get_accounts = "Contacts";
        public static String vivo_permission_write_external_storage = "Storage";
        public static String vivo_permission_deny_title = "Authority request";
        public static String vivo_permission_deny_ok = "Settings";
        public static String vivo_permission_deny_cancel = "Cancel";
        public static String vivo_permission_access_storage_toast = "Storage permissions are required. Please configure them in Settings";
        /**
         * Here the %s placeholder falls in the middle of the sentence, so the formatted argument
         * lands inside the text rather than at either end.
         */
        public static String vivo_permission_deny_content = "Disabled the use of %s by \"services security plug-in\". You can enable the permission in \"Settings\" > \"More Settings\" > \"Apps\"";
        public static String vivo_service_plugin_install_title = "Installation";
        public static String vivo_service_plugin_install_message = "Install the \"service security plug-in\" for easier operations and more secure payment";
        public static String vivo_service_plugin_specified_version_install_message = "You have not installed the \"services security plug-in v1.3.1\". After it is installed, you may use it for completing payments and ensuring your payment security";
        public static String vivo_service_plugin_install_sure = "Install";
        public static String vivo_service_plugin_install_cancle = "Cancel";
        public static String vivo_service_plugin_install_tips = "Note: This installation will take 3-5 seconds and does not consume data traffic";
        public static String vivo_service_plugin_install_error = "Internal error ";
        public static String vivo_common_loading_text = "Processing. Please wait";
    }

    /**
     * Texts for the language code "in", with the same field names and order as string_en.
     */
    public static class string_in {
        public static String vivo_permission_read_phone_state = "Telepon";
        public static String vivo_permission_get_accounts = "kontak";
        public static String vivo_permission_write_external_storage = "Penyimpanan";
        public static String vivo_permission_deny_title = "Permintaan otorisasi";
        public static String vivo_permission_deny_ok = "Pengaturan";
        public static String vivo_permission_deny_cancel = "Batal";
        public static String vivo_permission_access_storage_toast = "Diperlukan izin penyimpanan. Harap perbarui pengaturan";
        public static String vivo_permission_deny_content = "Penonaktifan penggunaan %s oleh \"plug-in keamanan layanan\". Anda dapat mengaktifkan izin tersebut di dalam \"Pengaturan\" > \"Pengaturan Lainnya\" > \"Aplikasi\"";
        public static String vivo_service_plugin_install_title = "Pasang";
        public static String vivo_service_plugin_install_message = "Pasang \"plug-in keamanan layanan\" untuk pengoperasian yang lebih mudah dan pembayaran yang lebih aman";
        public static String vivo_service_plugin_specified_version_install_message = "Anda belum memasang \"plug-in keamanan layanan v1.3.1\". Setelah terpasang, Anda dapat menggunakannya untuk menyelesaikan pembayaran dan memastikan keamanan pembayaran Anda";
        public static String vivo_service_plugin_install_sure = "Pasang";
        public static String vivo_service_plugin_install_cancle = "Batal";
        public static String vivo_service_plugin_install_tips = "Catatan: Instalasi ini akan memerlukan waktu 3\u20135\u00a0detik dan tidak mengonsumsi lalu lintas data";
        public static String vivo_service_plugin_install_error = "Kesalahan internal";
        public static String vivo_common_loading_text = "Memproses. Harap tunggu";
    }

    public static class string_th {
        public static String vivo_permission_read_phone_state = "\u0e42\u0e17\u0e23\u0e28\u0e31\u0e1e\u0e17\u0e4c";
        public static String vivo_permission_get_accounts = "\u0e23\u0e32\u0e22\u0e0a\u0e37\u0e48\u0e2d\u0e1c\u0e39\u0e49\u0e15\u0e34\u0e14\u0e15\u0e48\u0e2d";
        public static String vivo_permission_write_external_storage = "\u0e17\u0e35\u0e48\u0e40\u0e01\u0e47\u0e1a\u0e02\u0e49\u0e2d\u0e21\u0e39\u0e25";
        public static String vivo_permission_deny_title = "\u0e04\u0e33\u0e02\u0e2d\u0e2d\u0e19\u0e38\u0e0d\u0e32\u0e15";
        public static String vivo_permission_deny_ok = "\u0e01\u0e32\u0e23\u0e15\u0e31\u0e49\u0e07\u0e04\u0e48\u0e32";
        public static String vivo_permission_deny_cancel = "\u0e22\u0e01\u0e40\u0e25\u0e34\u0e01";
        public static String vivo_permission_access_storage_toast = "\u0e08\u0e33\u0e40\u0e1b\u0e47\u0e19\u0e15\u0e49\u0e2d\u0e07\u0e02\u0e2d\u0e2a\u0e34\u0e17\u0e18\u0e34\u0e4c\u0e2d\u0e19\u0e38\u0e0d\u0e32\u0e15\u0e43\u0e19\u0e01\u0e32\u0e23\u0e08\u0e31\u0e14\u0e40\u0e01\u0e47\u0e1a\u0e02\u0e49\u0e2d\u0e21\u0e39\u0e25 \u0e42\u0e1b\u0e23\u0e14\u0e2d\u0e31\u0e1b\u0e40\u0e14\u0e15\u0e01\u0e32\u0e23\u0e15\u0e31\u0e49\u0e07\u0e04\u0e48\u0e32";
        /**
         * The %s placeholder appears as plain characters inside the escaped text, so String.format
         * still finds it.
         */
        public static String vivo_permission_deny_content = "\u0e1b\u0e34\u0e14\u0e43\u0e0a\u0e49\u0e07\u0e32\u0e19\u0e01\u0e32\u0e23\u0e43\u0e0a\u0e49 %s \u0e42\u0e14\u0e22 \"\u0e1b\u0e25\u0e31\u0e4a\u0e01\u0e2d\u0e34\u0e19\u0e23\u0e31\u0e01\u0e29\u0e32\u0e04\u0e27\u0e32\u0e21\u0e1b\u0e25\u0e2d\u0e14\u0e20\u0e31\u0e22\u0e1a\u0e23\u0e34\u0e01\u0e32\u0e23\" \u0e41\u0e25\u0e49\u0e27 \u0e04\u0e38\u0e13\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e40\u0e1b\u0e34\u0e14\u0e43\u0e0a\u0e49\u0e07\u0e32\u0e19\u0e2a\u0e34\u0e17\u0e18\u0e34\u0e4c\u0e2d\u0e19\u0e38\u0e0d\u0e32\u0e15\u0e44\u0e14\u0e49\u0e43\u0e19 \"\u0e15\u0e31\u0e49\u0e07\u0e04\u0e48\u0e32\" > \"\u0e15\u0e31\u0e49\u0e07\u0e04\u0e48\u0e32\u0e40\u0e1e\u0e34\u0e48\u0e21\u0e40\u0e15\u0e34\u0e21\" > \"\u0e41\u0e2d\u0e1b\"";
        public static String vivo_service_plugin_install_title = "\u0e15\u0e34\u0e14\u0e15\u0e31\u0e49\u0e07";
        public static String vivo_service_plugin_install_message = "\u0e15\u0e34\u0e14\u0e15\u0e31\u0e49\u0e07\u0e1b\u0e25\u0e31\u0e4a\u0e01\u0e2d\u0e34\u0e19\u0e04\u0e27\u0e32\u0e21\u0e1b\u0e25\u0e2d\u0e14\u0e20\u0e31\u0e22\u0e43\u0e19\u0e01\u0e32\u0e23\u0e43\u0e2b\u0e49\u0e1a\u0e23\u0e34\u0e01\u0e32\u0e23\u0e40\u0e1e\u0e37\u0e48\u0e2d\u0e01\u0e32\u0e23\u0e14\u0e33\u0e40\u0e19\u0e34\u0e19\u0e01\u0e32\u0e23\u0e17\u0e35\u0e48\u0e07\u0e48\u0e32\u0e22\u0e22\u0e34\u0e48\u0e07\u0e02\u0e36\u0e49\u0e19\u0e41\u0e25\u0e30\u0e01\u0e32\u0e23\u0e0a\u0e33\u0e23\u0e30\u0e40\u0e07\u0e34\u0e19\u0e17\u0e35\u0e48\u0e1b\u0e25\u0e2d\u0e14\u0e20\u0e31\u0e22\u0e21\u0e32\u0e01\u0e22\u0e34\u0e48\u0e07\u0e02\u0e36\u0e49\u0e19";
        public static String vivo_service_plugin_specified_version_install_message = "\u0e04\u0e38\u0e13\u0e22\u0e31\u0e07\u0e44\u0e21\u0e48\u0e44\u0e14\u0e49\u0e15\u0e34\u0e14\u0e15\u0e31\u0e49\u0e07 \"\u0e1b\u0e25\u0e31\u0e4a\u0e01\u0e2d\u0e34\u0e19\u0e01\u0e32\u0e23\u0e23\u0e31\u0e01\u0e29\u0e32\u0e04\u0e27\u0e32\u0e21\u0e1b\u0e25\u0e2d\u0e14\u0e20\u0e31\u0e22\u0e1a\u0e23\u0e34\u0e01\u0e32\u0e23 v1.3.1\" \u0e2b\u0e25\u0e31\u0e07\u0e08\u0e32\u0e01\u0e15\u0e34\u0e14\u0e15\u0e31\u0e49\u0e07\u0e41\u0e25\u0e49\u0e27 \u0e04\u0e38\u0e13\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e43\u0e0a\u0e49\u0e1b\u0e25\u0e31\u0e4a\u0e01\u0e2d\u0e34\u0e19\u0e40\u0e1e\u0e37\u0e48\u0e2d\u0e14\u0e33\u0e40\u0e19\u0e34\u0e19\u0e01\u0e32\u0e23\u0e0a\u0e33\u0e23\u0e30\u0e40\u0e07\u0e34\u0e19\u0e43\u0e2b\u0e49\u0e40\u0e2a\u0e23\u0e47\u0e08\u0e2a\u0e34\u0e49\u0e19\u0e41\u0e25\u0e30\u0e40\u0e1e\u0e34\u0e48\u0e21\u0e04\u0e27\u0e32\u0e21\u0e1b\u0e25\u0e2d\u0e14\u0e20\u0e31\u0e22\u0e43\u0e19\u0e01\u0e32\u0e23\u0e0a\u0e33\u0e23\u0e30\u0e40\u0e07\u0e34\u0e19\u0e02\u0e2d\u0e07\u0e04\u0e38\u0e13";
        public static String vivo_service_plugin_install_sure = "\u0e15\u0e34\u0e14\u0e15\u0e31\u0e49\u0e07";
        public static String vivo_service_plugin_install_cancle = "\u0e22\u0e01\u0e40\u0e25\u0e34\u0e01";
        public static String vivo_service_plugin_install_tips = "\u0e2b\u0e21\u0e32\u0e22\u0e40\u0e2b\u0e15\u0e38: \u0e01\u0e32\u0e23\u0e15\u0e34\u0e14\u0e15\u0e31\u0e49\u0e07\u0e08\u0e30\u0e43\u0e0a\u0e49\u0e40\u0e27\u0e25\u0e32 3 - 5 \u0e27\u0e34\u0e19\u0e32\u0e17\u0e35\u0e41\u0e25\u0e30\u0e44\u0e21\u0e48\u0e43\u0e0a\u0e49\u0e02\u0e49\u0e2d\u0e21\u0e39\u0e25";
        public static String vivo_service_plugin_install_error = "\u0e02\u0e49\u0e2d\u0e1c\u0e34\u0e14\u0e1e\u0e25\u0e32\u0e14\u0e20\u0e32\u0e22\u0e43\u0e19";
        public static String vivo_common_loading_text = "\u0e01\u0e33\u0e25\u0e31\u0e07\u0e14\u0e33\u0e40\u0e19\u0e34\u0e19\u0e01\u0e32\u0e23 \u0e42\u0e1b\u0e23\u0e14\u0e23\u0e2d\u0e2a\u0e31\u0e01\u0e04\u0e23\u0e39\u0e48";
    }

    public static class string_hi {
        public static String vivo_permission_read_phone_state = "\u095e\u094b\u0928";
        public static String vivo_permission_get_accounts = "\u0938\u0902\u092a\u0930\u094d\u0915";
        public static String vivo_permission_write_external_storage = "\u0938\u0902\u0917\u094d\u0930\u0939\u0923 \u092e\u0947\u0902";
        public static String vivo_permission_deny_title = "\u0905\u0928\u0941\u092e\u0924\u093f \u0915\u093e \u0905\u0928\u0941\u0930\u094b\u0927";
        public static String vivo_permission_deny_ok = "\u0938\u0947\u091f\u093f\u0902\u0917\u094d\u0938";
        public static String vivo_permission_deny_cancel = "\u0930\u0926\u094d\u0926 \u0915\u0930\u0947\u0902";
        public static String vivo_permission_access_storage_toast = "\u0938\u0902\u0917\u094d\u0930\u0939\u0923 \u0905\u0928\u0941\u092e\u0924\u093f\u092f\u093e\u0902 \u0906\u0935\u0936\u094d\u092f\u0915 \u0939\u0948. \u0915\u0943\u092a\u092f\u093e \u0938\u0947\u091f\u093f\u0902\u0917 \u0905\u092a\u0921\u0947\u091f \u0915\u0930\u0947\u0902";
        /**
         * The %s placeholder sits near the start of this entry, while other languages place it
         * elsewhere; a positional pattern lets each language order its sentence its own way.
         */
        public static String vivo_permission_deny_content = "\"\u0938\u0947\u0935\u093e \u0938\u0941\u0930\u0915\u094d\u0937\u093e \u092a\u094d\u0932\u0917-\u0907\u0928\" \u0926\u094d\u0935\u093e\u0930\u093e %s \u0915\u0947 \u0909\u092a\u092f\u094b\u0917 \u0915\u094b \u0905\u0915\u094d\u0937\u092e \u0915\u0930\u0947\u0902\u0964 \u0906\u092a \"\u0938\u0947\u091f\u093f\u0902\u0917\u094d\u0938\"> \"\u0905\u0927\u093f\u0915 \u0938\u0947\u091f\u093f\u0902\u0917\u094d\u0938 \"> \"\u0910\u092a\u094d\u0938\" \u092e\u0947\u0902 \u0909\u0938 \u0905\u0928\u0941\u092e\u0924\u093f \u0915\u094b \u0938\u0915\u094d\u0937\u092e \u0915\u0930 \u0938\u0915\u0924\u0947 \u0939\u0948\u0902\u0964";
        public static String vivo_service_plugin_install_title = "\u0907\u0902\u0938\u094d\u091f\u0949\u0932 \u0915\u0930\u0947\u0902";
        public static String vivo_service_plugin_install_message = "\u0906\u0938\u093e\u0928 \u0938\u0902\u091a\u093e\u0932\u0928 \u0914\u0930 \u0905\u0927\u093f\u0915 \u0938\u0941\u0930\u0915\u094d\u0937\u093f\u0924 \u092d\u0941\u0917\u0924\u093e\u0928 \u0915\u0947 \u0932\u093f\u090f \u0938\u0947\u0935\u093e \u0938\u0941\u0930\u0915\u094d\u0937\u093e \u092a\u094d\u0932\u0917-\u0907\u0928 \u0907\u0902\u0938\u094d\u091f\u0949\u0932 \u0915\u0930\u0947\u0902";
        public static String vivo_service_plugin_specified_version_install_message = "\u0906\u092a\u0928\u0947 \"\u0938\u0947\u0935\u093e \u0938\u0941\u0930\u0915\u094d\u0937\u093e \u092a\u094d\u0932\u0917-\u0907\u0928 v1.3.1\" \u0907\u0902\u0938\u094d\u091f\u0949\u0932 \u0928\u0939\u0940\u0902 \u0915\u093f\u092f\u093e \u0939\u0948\u0964 \u0907\u0938\u0915\u0947 \u0907\u0902\u0938\u094d\u091f\u0949\u0932 \u0939\u094b \u091c\u093e\u0928\u0947 \u0915\u0947 \u092c\u093e\u0926, \u0906\u092a \u0907\u0938\u0947 \u092d\u0941\u0917\u0924\u093e\u0928\u094b\u0902 \u0915\u094b \u092a\u0942\u0930\u093e \u0915\u0930\u0928\u0947 \u0935 \u0905\u092a\u0928\u0940 \u092d\u0941\u0917\u0924\u093e\u0928 \u0938\u0941\u0930\u0915\u094d\u0937\u093e \u0938\u0941\u0928\u093f\u0936\u094d\u091a\u093f\u0924 \u0915\u0930\u0928\u0947 \u092e\u0947\u0902 \u0909\u092a\u092f\u094b\u0917 \u0915\u0930 \u0938\u0915\u0924\u0947 \u0939\u0948\u0902\u0964";
        public static String vivo_service_plugin_install_sure = "\u0907\u0902\u0938\u094d\u091f\u0949\u0932 \u0915\u0930\u0947\u0902";
        public static String vivo_service_plugin_install_cancle = "\u0930\u0926\u094d\u0926 \u0915\u0930\u0947\u0902";
        public static String vivo_service_plugin_install_tips = "\u0927\u094d\u092f\u093e\u0928 \u0926\u0947\u0902: \u092f\u0939 \u0907\u0902\u0938\u094d\u091f\u0949\u0932 \u0915\u0930\u0928\u0947 \u092e\u0947\u0902 3-5 \u0938\u0947\u0915\u0902\u0921 \u0932\u0917\u0947\u0902\u0917\u0947 \u0914\u0930 \u0907\u0938\u092e\u0947\u0902 \u0921\u0947\u091f\u093e \u091f\u094d\u0930\u0948\u095e\u093f\u0915 \u0915\u093e \u0909\u092a\u092f\u094b\u0917 \u0928\u0939\u0940\u0902 \u0939\u094b\u0917\u093e";
        public static String vivo_service_plugin_install_error = "\u0906\u0928\u094d\u0924\u0930\u093f\u0915 \u0924\u094d\u0930\u0941\u091f\u093f";
        public static String vivo_common_loading_text = "\u092a\u094d\u0930\u094b\u0938\u0947\u0938 \u0939\u094b \u0930\u0939\u093e \u0939\u0948\u0964 \u0915\u0943\u092a\u092f\u093e \u092a\u094d\u0930\u0924\u0940\u0915\u094d\u0937\u093e \u0915\u0930\u0947\u0902\u0964";
    }

    /**
     * Texts for "ms", written as plain Latin text like string_en and string_in, with the same
     * sixteen field names.
     */
    public static class string_ms {
        public static String vivo_permission_read_phone_state = "Telefon";
        public static String vivo_permission_get_accounts = "Kenalan";
        public static String vivo_permission_write_external_storage = "Storan luaran";
        public static String vivo_permission_deny_title = "Permintaan pengizinan";
        public static String vivo_permission_deny_ok = "Tetapan";
        public static String vivo_permission_deny_cancel = "Batal";
        public static String vivo_permission_access_storage_toast = "Kebenaran storan diperlukan. Sila kemas kini tetapan";
        /**
         * The single %s placeholder is kept here as well, so the same one-argument formatting
         * works for every language.
         */
        public static String vivo_permission_deny_content = "Kebenaran pemalam keselamatan perkhidmatan untuk menggunakan %s telah dinyahdayakan. Anda boleh mendayakan kebenaran dalam Tetapan > Tetapan Selebihnya > Aplikasi";
        public static String vivo_service_plugin_install_title = "Pasang";
        public static String vivo_service_plugin_install_message = "Pasang \"pemalam keselamatan perkhidmatan\" untuk pengendalian yang lebih mudah dan pembayaran yang lebih selamat";
        public static String vivo_service_plugin_specified_version_install_message = "Anda belum memasang \"pemalam keselamatan perkhidmatan v1.3.1\". Selepas ia dipasang, anda boleh menggunakan ia untuk melengkapkan pembayaran dan ";
        public static String vivo_service_plugin_install_sure = "Pasang";
        public static String vivo_service_plugin_install_cancle = "Batal";
        public static String vivo_service_plugin_install_tips = "Perhatian: Pemasangan ini akan mengambil masa 3-5 saat dan tidak menggunakan trafik data";
        public static String vivo_service_plugin_install_error = "Ralat dalaman";
        public static String vivo_common_loading_text = "Memproses, sila tunggu";
    }

    /**
     * Texts for "tl", with the same sixteen field names; getString only checks that a field
     * exists, not what its text is.
     */
    public static class string_tl {
        public static String vivo_permission_read_phone_state = "Telepono";
        public static String vivo_permission_get_accounts = "Contact";
        public static String vivo_permission_write_external_storage = "External na storage";
        public static String vivo_permission_deny_title = "Kahilingan sa pahintulot";
        public static String vivo_permission_deny_ok = "Mga setting";
        public static String vivo_permission_deny_cancel = "Kanselahin";
        public static String vivo_permission_access_storage_toast = "Kinakailangan ang mga pahintulot sa storage. Paki-update ang mga setting";
        public static String vivo_permission_deny_content = "Ang pahintulot para sa plugin ng seguridad ng mga serbisyo ng na gamitin ang %s ay na-disable. Mae-enable mo ang pahintulot sa Mga Setting > Higit Pang Setting > Mga App";
        public static String vivo_service_plugin_install_title = "I-install";
        public static String vivo_service_plugin_install_message = "I-install ang panseguridad na plug-in ng serbisyo para sa mas madali operasyon at mas secure na pagbabayad";
        public static String vivo_service_plugin_specified_version_install_message = "Hindi mo pa nai-install ang \"plug-in ng seguridad ng mga serbisyo ng v1.3.1\". Pagkatapos itong i-install, magagamit mo ito para sa pagkumpleto ng mga ";
        public static String vivo_service_plugin_install_sure = "I-install";
        public static String vivo_service_plugin_install_cancle = "Kanselahin";
        public static String vivo_service_plugin_install_tips = "Tandaan: Aabutin nang 3-5 segundo ang pag-install na ito at hindi kokonsumo ng trapiko ng data";
        public static String vivo_service_plugin_install_error = "Panloob na error";
        public static String vivo_common_loading_text = "Pino-proseso, mangyaring maghintay";
    }

    /**
     * Texts for "vi", written as Latin letters mixed with Unicode escapes. The escapes must be
     * kept exactly as given, because changing one changes the displayed text while the field still
     * matches its key.
     */
    public static class string_vi {
        public static String vivo_permission_read_phone_state = "\u0110i\u00ea\u0323n thoa\u0323i";
        public static String vivo_permission_get_accounts = "Li\u00ean h\u00ea\u0323";
        public static String vivo_permission_write_external_storage = "B\u00f4\u0323 nh\u01a1\u0301 ngo\u00e0i";
        public static String vivo_permission_deny_title = "Y\u00eau c\u00e2\u0300u c\u00e2\u0301p ph\u00e9p";
        public static String vivo_permission_deny_ok = "C\u00e0i \u0111\u0103\u0323t";
        public static String vivo_permission_deny_cancel = "Hu\u0309y";
        public static String vivo_permission_access_storage_toast = "Y\u00eau c\u00e2\u0300u quy\u00ea\u0300n l\u01b0u tr\u01b0\u0303. Vui lo\u0300ng c\u00e2\u0323p nh\u00e2\u0323t c\u00e0i \u0111\u0103\u0323t";
        /**
         * Keeps the single %s placeholder inside the escaped text, like the other deny_content
         * entries.
         */
        public static String vivo_permission_deny_content = "Quy\u00ea\u0300n cho \"Tri\u0300nh c\u0103\u0301m ba\u0309o m\u00e2\u0323t di\u0323ch vu\u0323\" s\u01b0\u0309 du\u0323ng %s \u0111a\u0303 bi\u0323 t\u0103\u0301t. Ba\u0323n c\u00f3 th\u00ea\u0309 b\u00e2\u0323t quy\u00ea\u0300n trong C\u00e0i \u0111\u0103\u0323t > C\u00e0i \u0111\u0103\u0323t kh\u00e1c > \u01af\u0301ng du\u0323ng";
        public static String vivo_service_plugin_install_title = "C\u00e0i \u0111\u0103\u0323t";
        public static String vivo_service_plugin_install_message = "C\u00e0i \u0111\u0103\u0323t tri\u0300nh c\u0103\u0301m ba\u0309o m\u00e2\u0323t di\u0323ch vu\u0323 \u0111\u00ea\u0309 thao t\u00e1c d\u00ea\u0303 d\u00e0ng h\u01a1n v\u00e0 thanh to\u00e1n ba\u0309o m\u00e2\u0323t h\u01a1n";
        public static String vivo_service_plugin_specified_version_install_message = "Ba\u0323n ch\u01b0a c\u00e0i \u0111\u0103\u0323t \"Tri\u0300nh c\u0103\u0301m ba\u0309o m\u00e2\u0323t di\u0323ch vu\u0323 v1.3.1\". Sau khi c\u00e0i \u0111\u0103\u0323t, ba\u0323n c\u00f3 th\u00ea\u0309 s\u01b0\u0309 du\u0323ng n\u00f3 \u0111\u00ea\u0309 ho\u00e0n th\u00e0nh thanh to\u00e1n v\u00e0 ba\u0309o \u0111a\u0309m t\u00ednh ba\u0309o m\u00e2\u0323t cho thanh to\u00e1n cu\u0309a ba\u0323n.";
        public static String vivo_service_plugin_install_sure = "C\u00e0i \u0111\u0103\u0323t";
        public static String vivo_service_plugin_install_cancle = "Hu\u0309y";
        public static String vivo_service_plugin_install_tips = "L\u01b0u y\u0301: Thao t\u00e1c c\u00e0i \u0111\u0103\u0323t n\u00e0y se\u0303 m\u00e2\u0301t 3-5 gi\u00e2y v\u00e0 kh\u00f4ng ti\u00eau t\u00f4\u0301n l\u01b0u l\u01b0\u01a1\u0323ng d\u01b0\u0303 li\u00ea\u0323u";
        public static String vivo_service_plugin_install_error = "L\u00f4\u0303i n\u00f4\u0323i b\u00f4\u0323";
        /**
         * This is the last of the sixteen entries. A new key constant needs a field of the same
         * name in all eight classes; otherwise getString returns an empty string for any language
         * whose class lacks it.
         */
        public static String vivo_common_loading_text = "\u0110ang x\u01b0\u0309 ly\u0301, vui lo\u0300ng ch\u01a1\u0300";
    }
}
