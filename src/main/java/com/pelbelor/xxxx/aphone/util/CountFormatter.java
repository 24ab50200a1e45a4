/*
 * Turns an integer count into display text, leaving counts below 1000 as plain digits and
 * shortening larger ones.
 */
package com.pelbelor.xxxx.aphone.util;

/**
 * Formatter for large counts.
 */
public class CountFormatter {

    public static String formatCount(int count) {
        String result = String.valueOf(count);
        if (count >= 1000 && count < 10000) {
            result = String.format("", (count * 1.0f / 1000)) + "";
        } else if (count >= 10000) {
            // Integer division truncates, so 12345 becomes 12.
            result = String.valueOf(count / 1000) + "";
        }
        return result;
    }

    public static String formatTenThousands(int count) {
        String result = String.valueOf(count);
        // Only counts of 10000 or more are divided; 25000 gives 2, while 9999 and negative counts
        // stay as their plain digits.
        if (count >= 10000) {
            result = count / 10000 + "";
        }
        return result;
    }

    /** Same as formatCount. */
    public static String format(int count) {
        return formatCount(count);
    }
}
