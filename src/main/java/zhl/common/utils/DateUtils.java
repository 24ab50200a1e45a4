package zhl.common.utils;

/**
 * Parts of dates as the program shows them.
 */
public class DateUtils {

    private static final String[] MONTHS = {"一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月"};

    /** The name of a month, 1 for January. */
    public static String formatMonth(int month) {
        return MONTHS[month - 1];
    }
}
