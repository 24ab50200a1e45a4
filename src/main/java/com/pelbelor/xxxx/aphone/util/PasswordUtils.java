/*
 * Checks a password against a single pattern and gives one rule text under three names.
 */
package com.pelbelor.xxxx.aphone.util;

/**
 * The password rule: 6 to 16 letters or digits.
 */
public class PasswordUtils {

    private static final String RULE = "^[A-Za-z0-9]{6,16}$";

    public static boolean isValid(String password) {
        // Null is invalid; the pattern spans the whole string, so "abc12" (5 characters) fails and
        // "abc123" passes.
        return password != null && password.matches(RULE);
    }

    public static String getRuleTip() {
        return "密码为6-16位字母或数字";
    }

    public static String getRuleHint() {
        return getRuleTip();
    }

    public static String getPasswordHint() {
        return getRuleTip();
    }
}
