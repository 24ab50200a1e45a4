package com.pelbelor.xxxx.aphone.util;

import java.util.Calendar;
import java.util.Locale;

/**
 * Times as the players show them, and the dates of the school year.
 */
public class TimeUtils {

    /** Milliseconds as "mm:ss". */
    public static String formatMillis(long millis) {
        long seconds = Math.max(millis, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** The dates at which the school year's volumes change: 31 January and 15 August. */
    public static class TimeFormat {

        /** When the user's membership ends, in seconds since 1970 (0 without one). */
        public static long getVipEndTime() {
            com.pelbelor.xxxx.aphone.personal.entity.UserEntity user =
                    com.pelbelor.xxxx.aphone.OwnApplicationLike.getUserInfo();
            long end = 0;
            if (user != null && user.memberInfo != null && user.memberInfo.member_info_list != null) {
                for (com.pelbelor.xxxx.aphone.personal.entity.UserMemberEntity.MemberInfo info
                        : user.memberInfo.member_info_list) {
                    if (info != null && info.status == 1) {
                        end = Math.max(end, info.expiration_time);
                    }
                }
            }
            return end;
        }

        /** Seconds since 1970 as a date, "yyyy-MM-dd". */
        public static String formatDate(long seconds) {
            return new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                    .format(new java.util.Date(seconds * 1000));
        }

        public static long getCurrentTime() {
            return System.currentTimeMillis();
        }

        /** 31 January of this year, 0:00. */
        public static long getJan31Time() {
            return dayOfThisYear(Calendar.JANUARY, 31, 0);
        }

        /** 31 January of next year, 0:00. */
        public static long getNextYearJan31Time() {
            return dayOfThisYear(Calendar.JANUARY, 31, 1);
        }

        /** 15 August of this year, 0:00. */
        public static long getAug15Time() {
            return dayOfThisYear(Calendar.AUGUST, 15, 0);
        }

        private static long dayOfThisYear(int month, int day, int yearsAhead) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.YEAR, yearsAhead);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar.getTimeInMillis();
        }
    }
}
