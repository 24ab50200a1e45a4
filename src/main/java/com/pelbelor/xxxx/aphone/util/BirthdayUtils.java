package com.pelbelor.xxxx.aphone.util;

import java.util.Calendar;

/**
 * Age and star sign of a birthday given in seconds since 1970.
 */
public class BirthdayUtils {

    private static final String[] SIGNS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
    /** The day of each month on which the next sign begins. */
    private static final int[] SIGN_START_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    private static Calendar calendarOf(long birthdaySeconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(birthdaySeconds * 1000);
        return calendar;
    }

    /** Full years lived; 0 for a birthday not set or in the future. */
    public static int getAge(long birthdaySeconds) {
        if (birthdaySeconds <= 0) {
            return 0;
        }
        Calendar birth = calendarOf(birthdaySeconds);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return Math.max(age, 0);
    }

    public static String getConstellation(long birthdaySeconds) {
        if (birthdaySeconds <= 0) {
            return "";
        }
        Calendar birth = calendarOf(birthdaySeconds);
        int month = birth.get(Calendar.MONTH);
        int day = birth.get(Calendar.DAY_OF_MONTH);
        return day < SIGN_START_DAYS[month] ? SIGNS[month] : SIGNS[month + 1];
    }
}
