/*
 * Looks up month and weekday names in fixed arrays, in English or in Chinese depending on the
 * flag.
 */
package com.pelbelor.xxxx.aphone.util;

/**
 * Names of months and weekdays, in English or in Chinese.
 */
public class DateNameUtils {

    private static final String[] MONTHS_EN = {"January", "February", "March", "April", "May", "June", "July",
            "August", "September", "October", "November", "December"};
    private static final String[] MONTHS_CN = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "十二"};
    private static final String[] WEEKDAYS_EN = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday",
            "Friday", "Saturday"};
    private static final String[] WEEKDAYS_CN = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /** month 1 to 12. */
    public static String getMonthName(int month, boolean english) {
        // A number out of range gives an empty string instead of an index error; the others index
        // the array at month - 1, so 1 gives January.
        if (month < 1 || month > 12) {
            return "";
        }
        return english ? MONTHS_EN[month - 1] : MONTHS_CN[month - 1];
    }

    /** dayOfWeek as Calendar gives it, 1 (Sunday) to 7 (Saturday). */
    public static String getWeekdayName(int dayOfWeek, boolean english) {
        // dayOfWeek 1 maps to index 0, so Sunday comes first in both arrays.
        if (dayOfWeek < 1 || dayOfWeek > 7) {
            return "";
        }
        return english ? WEEKDAYS_EN[dayOfWeek - 1] : WEEKDAYS_CN[dayOfWeek - 1];
    }
}
