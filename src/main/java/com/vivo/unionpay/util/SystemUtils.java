/*
 * Reads system properties through reflection and, when the class loads, works out the chipset
 * solution and whether multi-SIM is enabled. getSystemProperty is the shared reader: a field
 * initializer and the static block both call it, and getDeviceName uses it for a chain of name
 * fallbacks. The static block relies on the field initializers above it having already run.
 */
package com.vivo.unionpay.util;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SystemUtils {
    private static final boolean ctccEntry = getSystemProperty("ro.vivo.op.entry", "no").contains("CTCC");
    private static String solution = null;
    private static String solutionPropKey = "ro.vivo.product.solution";
    private static String qcomPlatform = "QCOM";
    private static String mtkPlatform = "MTK";
    private static boolean isMtk = false;
    private static boolean isQcom = false;
    private static boolean isMultiSim = false;
    private static String fakeImei = "123456789012345";
    private static int retryCount = 10;
    private static String emptyStringA = "";
    private static String emptyStringB = "";
    private static final byte[] emptyBytes = new byte[0];

    public static String getSystemProperty(String key, String defVal) {
        String prop = null;

        try {
            Class propsClass = Class.forName("android.os.SystemProperties");
            Method method = propsClass.getMethod("get", new Class[]{String.class});
            // Any reflection failure is logged and leaves prop null.
            prop = (String) method.invoke(null, new Object[]{key});
        } catch (Exception e) {
            Logger.w("SystemUtils", "getSystemProperties Exception" + String.valueOf(e.getClass()) + ", " + e.getMessage());
        }

        // Both null and empty count as unset, so an empty property yields defVal.
        if (prop != null && prop.length() != 0) {
            return prop;
        } else {
            prop = defVal;
            return defVal;
        }
    }

    private static boolean isMultiSimEnabled() {
        boolean isMulSimCard = false;

        // Any reflection failure, including a missing method, leaves the result false.
        try {
            Class tm = Class.forName("android.telephony.TelephonyManager");
            Method method = tm.getMethod("getDefault");
            if (null != method) {
                Object obj = method.invoke(null);
                method = tm.getMethod("isMultiSimEnabled");
                if (null != method) {
                    isMulSimCard = ((Boolean) method.invoke(obj)).booleanValue();
                }
            }
        } catch (Exception e) {
            ;
        }

        return isMulSimCard;
    }

    public static String getDeviceName() {
        String device = getSystemProperty("ro.vivo.internet.name", "unknown");
        // The name is tried in order: internet name, then market name, then Build.MODEL. An
        // internet or market name that lacks the prefix word, compared case-insensitively, gets it
        // prepended with a space. Build.MODEL is returned unchanged.
        if (TextUtils.isEmpty(device) || "unknown".equals(device)) {
            device = getSystemProperty("ro.vivo.market.name", "unknown");
            if (!"unknown".equals(device) && !TextUtils.isEmpty(device)) {
                if (!device.toLowerCase().contains("vivo")) {
                    device = "vivo " + device;
                }
            } else {
                device = Build.MODEL;
            }
        } else if (!device.toLowerCase().contains("vivo")) {
            device = "vivo " + device;
        }

        return device;
    }

    static {
        // The field initializers run first because they come before this block. If the block were
        // moved above them, solutionPropKey and qcomPlatform would still be null here.
        solution = getSystemProperty(solutionPropKey, "");
        isQcom = qcomPlatform.equals(solution);
        isMtk = mtkPlatform.equals(solution);
        // Below API 21, multi-SIM is detected per platform, and a solution that is neither
        // platform leaves isMultiSim false. From API 21 on, the TelephonyManager lookup is used.
        if (Build.VERSION.SDK_INT < 21) {
            Class clazz;
            Object tmObj;
            Method method;
            if (isMtk) {
                try {
                    clazz = Class.forName("com.mediatek.common.featureoption.FeatureOption");
                    Field field = clazz.getDeclaredField("MTK_GEMINI_SUPPORT");
                    field.setAccessible(true);
                    // The flag is read from a fresh instance. A failure at any step is logged and
                    // leaves isMultiSim false.
                    tmObj = clazz.newInstance();
                    isMultiSim = field.getBoolean(tmObj);
                    field = clazz.getDeclaredField("MTK_VT3G324M_SUPPORT");
                    field.setAccessible(true);
                } catch (Exception ex) {
                    Logger.w("SystemUtils", "mtk multi sim Exception " + ex.getMessage());
                }
            } else if (isQcom) {
                isMultiSim = false;

                try {
                    clazz = Class.forName("android.telephony.MSimTelephonyManager");
                    method = clazz.getMethod("getDefault");
                    if (null != method) {
                        tmObj = method.invoke(null);
                        method = clazz.getMethod("isMultiSimEnabled");
                        if (null != method) {
                            isMultiSim = ((Boolean) method.invoke(tmObj)).booleanValue();
                        }
                    }
                } catch (Exception ex) {
                    Logger.w("SystemUtils", "qcom multi sim Exception qcom error" + ex.getMessage());
                }
            }
        } else {
            isMultiSim = isMultiSimEnabled();
        }

        Logger.d("SystemUtils", "isMtk " + isMtk + " isMulSimCard " + isMultiSim);
    }
}
