/*
 * Holds a fixed table of Android package names paired with app id strings, plus a few shared int
 * constants and extra keys, all as compile-time constants. getAppId is the only method. It takes a
 * package name and finds the matching id with a string switch, so a caller needs just this one
 * static call. Each case label repeats the text of one of the seventeen *_PACKAGE constants, so
 * adding an app means a new constant pair and a new case.
 */
package com.pelbelor.xxxx.aphone.chinese.activity;

public class AppIdRegistry {

    /**
     * Package and id constants come in pairs. getAppId links each pair only by the package text in
     * its case label, so renaming a *_PACKAGE value without editing the matching case breaks the
     * lookup for that app.
     */
    public static final String ZJYY_PACKAGE = "com.pelbelor.zjyy.aphone";
    public static final String ZJYY_APP_ID = "YOUR_ZJYY_APP_ID";

    public static final String LJYY_PACKAGE = "com.pelbelor.ljyy.aphone";
    public static final String LJYY_APP_ID = "YOUR_LJYY_APP_ID";
    public static final String GJYY_PACKAGE = "com.pelbelor.gjyy.aphone";
    public static final String GJYY_APP_ID = "YOUR_GJYY_APP_ID";

    public static final String HYW_PACKAGE = "com.pelbelor.hyw.aphone";
    public static final String HYW_APP_ID = "YOUR_HYW_APP_ID";
    public static final String YHXX_PACKAGE = "com.pelbelor.yhxx.aphone";
    public static final String YHXX_APP_ID = "YOUR_YHXX_APP_ID";

    public static final String YJYY_PACKAGE = "com.pelbelor.yjyy.aphone";
    public static final String YJYY_APP_ID = "YOUR_YJYY_APP_ID";

    public static final String HYYY_PACKAGE = "com.pelbelor.hyyy.aphone";
    public static final String HYYY_APP_ID= "YOUR_HYYY_APP_ID";

    public static final String JILINXX_PACKAGE = "com.pelbelor.jilinxx.aphone";
    public static final String JILINXX_APP_ID= "YOUR_JILINXX_APP_ID";

    public static final int ONE = 1;
    public static final int ZERO = 0;
    public static final int MINUS_ONE = -1;
    public static final String EXTRA_TAG_FIRST_KEY = "extra_tag_first";
    public static final String EXTRA_TAG_SECOND_KEY = "extra_tag_second";
    public static final String EXTRA_TAG_THIRD_KEY = "extra_tag_third";
    public static final String KEY_PRIMARY = "YOUR_KEY_PRIMARY";
    public static final String KEY_SECONDARY = "YOUR_KEY_SECONDARY";

    public static final String ENGLISH_PACKAGE = "com.pelbelor.english.aphone";
    public static final String ENGLISH_APP_ID = "YOUR_ENGLISH_APP_ID";
    public static final String JJYY_PACKAGE = "com.pelbelor.jjyy.aphone";
    public static final String JJYY_APP_ID = "YOUR_JJYY_APP_ID";
    public static final String FEP_PACKAGE = "com.pelbelor.fep.aphone";
    public static final String FEP_APP_ID = "YOUR_FEP_APP_ID";
    public static final String YRYY_PACKAGE = "com.pelbelor.yryy.aphone";
    public static final String YRYY_APP_ID = "YOUR_YRYY_APP_ID";
    public static final String XSYY_PACKAGE = "com.pelbelor.xsyy.aphone";
    public static final String XSYY_APP_ID = "YOUR_XSYY_APP_ID";
    public static final String JSYY_PACKAGE = "com.pelbelor.jsyy.aphone";
    public static final String JSYY_APP_ID = "YOUR_JSYY_APP_ID";
    public static final String JLYY_PACKAGE = "com.pelbelor.jlyy.aphone";
    public static final String JLYY_APP_ID = "YOUR_JLYY_APP_ID";
    public static final String CSYY_PACKAGE = "com.pelbelor.csyy.aphone";
    public static final String CSYY_APP_ID = "YOUR_CSYY_APP_ID";
    public static final String ASYY_PACKAGE = "com.pelbelor.asyy.aphone";
    public static final String ASYY_APP_ID = "YOUR_ASYY_APP_ID";

    /**
     * Looks up the id by an exact, case-sensitive match on the whole string, so a name with extra
     * whitespace or different case falls to the default. A null argument makes the string switch
     * throw NullPointerException before any case is tested. For example,
     * getAppId("com.pelbelor.hyw.aphone") returns HYW_APP_ID, while getAppId("com.pelbelor.hyw")
     * returns the empty string.
     */
    public static String getAppId(String appName) {
        switch (appName) {
            // These nine cases return literals, not the *_APP_ID constants. Editing, for example,
            // ENGLISH_APP_ID alone does not change what is returned for com.pelbelor.english.aphone, so
            // a change must update both.
            case "com.pelbelor.english.aphone":
                return "YOUR_ENGLISH_APP_ID";
            case "com.pelbelor.jjyy.aphone":
                return "YOUR_JJYY_APP_ID";
            case "com.pelbelor.fep.aphone":
                return "YOUR_FEP_APP_ID";
            case "com.pelbelor.yryy.aphone":
                return "YOUR_YRYY_APP_ID";
            case "com.pelbelor.xsyy.aphone":
                return "YOUR_XSYY_APP_ID";
            case "com.pelbelor.jsyy.aphone":
                return "YOUR_JSYY_APP_ID";
            case "com.pelbelor.jlyy.aphone":
                return "YOUR_JLYY_APP_ID";
            case "com.pelbelor.csyy.aphone":
                return "YOUR_CSYY_APP_ID";
            case "com.pelbelor.asyy.aphone":
                return "YOUR_ASYY_APP_ID";
            // These eight cases return the constants themselves, so changing ZJYY_APP_ID or its
            // siblings takes effect here without touching the switch.
            case "com.pelbelor.zjyy.aphone":
                return ZJYY_APP_ID;
            case "com.pelbelor.ljyy.aphone":
                return LJYY_APP_ID;
            case "com.pelbelor.gjyy.aphone":
                return GJYY_APP_ID;
            case "com.pelbelor.hyw.aphone":
                return HYW_APP_ID;
            case "com.pelbelor.yhxx.aphone":
                return YHXX_APP_ID;
            case "com.pelbelor.yjyy.aphone":
                return YJYY_APP_ID;
            case "com.pelbelor.hyyy.aphone":
                return HYYY_APP_ID;
            case "com.pelbelor.jilinxx.aphone":
                return JILINXX_APP_ID;
            // An unknown package yields an empty string rather than null. Callers can safely call
            // string methods on the result, but they must test isEmpty() to tell a miss from a
            // hit.
            default:
                return "";
        }
    }
}
