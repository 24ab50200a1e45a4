package com.pelbelor.xxxx.aphone.util;

/**
 * String helpers.
 */
public class StringUtil {

    /** The part before the last separator, or the whole text when it has none. */
    public static String substringBeforeLast(String str, String separator) {
        return CommonUtils.substringBeforeLast(str, separator);
    }
}
