/*
 * Removes a fixed set of punctuation characters and newlines from a string and trims the result,
 * so ' a@b(c)\n' becomes 'abc' and null passes through as null.
 */
package com.pelbelor.xxxx.aphone.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 特殊字符过滤器
 */
public class TextSanitizer {

    public static String sanitize(String str) {
        if (str == null) {
            return null;
        }
        Pattern filterPattern = Pattern.compile("[`~!@#$%^&*()+=|{}':;'\\n]");
        Matcher filterMatcher = filterPattern.matcher(str);
        String result = filterMatcher.replaceAll("");
        return result.trim();
    }
}
