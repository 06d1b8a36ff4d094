/*
 * Shared constants and static helpers for the game's web page: the JSON keys and values used in ad
 * messages exchanged with the page, a string escaper for building JavaScript, and window helpers
 * that hide system bars and toggle focusability.
 */
package com.ixvero.activity;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class HGameUtil {
    /**
     * Local asset page that WebChromClientImp loads in place of a page that looks failed.
     */
    public static String ERROR_HTML = "file:///android_asset/slow.html";
    public static String PARAM_GAME_INFO = "game_info";
    public static  String PARAM_GAME_ID="game_id";
    public static  String PARAM_IS_FROM_SHORTCUT="is_from_shortcut";
    public static  String INTENT_ACTION_GAME_SHORTCUT  = "happymod.intent.action.game.SHORTCUT";
    /**
     * Keys read from or written to the ad message JSON; the nested classes below hold the values
     * expected under action, ad_type, result, is_ended and alignto.
     */
    public static final String PARAM_URL = "param_url";
    public static final String PARAM_ACTION = "action";
    public static final String PARAM_RESULT = "result";
    public static final String PARAM_IS_ENDED = "is_ended";
    public static final String PARAM_AD_TYPE = "ad_type";
    public static final String PARAM_UNIT_ID = "unit_id";
    public static final String PARAM_ORIENTATION = "game_orientation";
    public static final String PARAM_ALIGN_TO = "alignto";
    public class AdAction {
        public static final String AD_ACTION_LOAD ="load";
        public static final String AD_ACTION_OPEN ="open";
        public static final String AD_ACTION_CLICK ="click";
        public static final String AD_ACTION_CLOSE ="close";
        public static final String AD_ACTION_SHOW ="show";
        public static final String AD_ACTION_PRELOAD ="preload";
        public static final String AD_ACTION_HIDE ="hide";
    }
    /**
     * result uses 1 for success and 0 for failure, while is_ended uses REWARD_END (1) or
     * REWARD_EXIT (0).
     */
    public class HandleResult {
        public static final int AD_RESULT_SUCCESS = 1;
        public static final int AD_RESULT_FAIL = 0;
        public static final int REWARD_END = 1;
        public static final int REWARD_EXIT = 0;
    }
    public class AdType {
        public static final String AD_TYPE_BANNER ="banner";
        public static final String AD_TYPE_REWARD ="reward";
        public static final String AD_TYPE_FULLSCREEN ="fullscreen";
    }
    public class AdAlignTo {
        public static final String AD_ALIGNTO_BOTTOM ="bottom";
        public static final String AD_ALIGNTO_TOP ="top";
    }

    /**
     * Escapes a string for use inside a JavaScript string literal but adds no surrounding quotes,
     * and null becomes the bare word null. Named control characters use their short escapes, and
     * quote, slash and backslash get a leading backslash, so a quote becomes backslash-quote and a
     * newline becomes backslash-n.
     */
    public static String toJsString(String value) {
        if (value == null) {
            return "null";
        }
        StringBuilder stringBuilder = new StringBuilder(1024);
        int length = value.length();
        for (int i = 0; i < length; i++) {
            char ch = value.charAt(i);
            switch (ch) {
                case '\b':
                    stringBuilder.append("\\b");
                    break;
                case '\t':
                    stringBuilder.append("\\t");
                    break;
                case '\n':
                    stringBuilder.append("\\n");
                    break;
                case '\f':
                    stringBuilder.append("\\f");
                    break;
                case '\r':
                    stringBuilder.append("\\r");
                    break;
                case '\"':
                case '/':
                case '\\':
                    stringBuilder.append('\\');
                    stringBuilder.append(ch);
                    break;
                default:
                    if (ch <= 31) {
                        stringBuilder.append(String.format("\\u%04x", (int) ch));
                        break;
                    }
                    stringBuilder.append(ch);
                    break;
            }
        }
        return stringBuilder.toString();
    }


    /**
     * Hides system bars by API level. Versions 12 to 18 only hide the navigation bar. Version 19
     * and above use sticky immersive full-screen flags, so bars revealed by a swipe hide again on
     * their own. Version 11 and lower are left unchanged.
     */
    public static void hideNavigationBar(Window window) {
        if ( Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ) { // lower api
            View v = window.getDecorView();
            v.setSystemUiVisibility( View.SYSTEM_UI_FLAG_HIDE_NAVIGATION );
        } else if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
            //for new api versions.
            View decorView = window.getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility( uiOptions );
        }
    }
    /**
     * Marks the window not focusable, and clearFocusNotAle below removes the same flag to undo it.
     */
    public static void focusNotAle(Window window) {
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
    public static void clearFocusNotAle(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

    }

}
