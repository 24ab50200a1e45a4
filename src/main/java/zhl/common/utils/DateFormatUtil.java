package zhl.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the program shows them. Server times are in seconds.
 */
public class DateFormatUtil {

    /** A server time (seconds) as year-month-day hour:minute. */
    public static String format(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(seconds * 1000L));
    }

    public static String formatTime(long seconds) {
        return format(seconds);
    }

    /** Today as year-month-day. */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }
}
