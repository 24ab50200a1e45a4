/*
 * Spells whole numbers and clock times as English words, with no state kept. toCardinal splits a
 * number into groups of three digits, spells each group with belowThousand and appends the group's
 * scale word. toOrdinal rewrites only the last word of that cardinal form. toTime builds the
 * spoken time from toCardinal.
 */
package com.pelbelor.xxxx.aphone.util;

/**
 * Numbers and clock times written out in English words, for the number tool of the study tools:
 * 21 as "twenty-one" (cardinal) and "twenty-first" (ordinal), 8:30 as "half past eight".
 */
public class ChineseNumberUtil {

    /**
     * Indexed directly by the values 0 to 19, since each of these has its own word.
     */
    private static final String[] ONES = {"zero", "one", "two", "three", "four", "five", "six", "seven",
            "eight", "nine", "ten", "eleven", "twelve", "thirteen", "fourteen", "fifteen", "sixteen",
            "seventeen", "eighteen", "nineteen"};
    /**
     * Indexed by the tens digit; entries 0 and 1 stay empty because numbers below 20 are taken
     * from ONES.
     */
    private static final String[] TENS = {"", "", "twenty", "thirty", "forty", "fifty", "sixty",
            "seventy", "eighty", "ninety"};
    /**
     * The scale word for each three-digit group, counted from the right; the leading space
     * separates it from the group's own words.
     */
    private static final String[] SCALES = {"", " thousand", " million", " billion"};

    public static String toCardinal(long number) {
        // A negative number is spelled as its absolute value after "minus": -5 gives "minus five".
        if (number < 0) {
            return "minus " + toCardinal(-number);
        }
        if (number < 1000) {
            return belowThousand((int) number);
        }
        // Groups are taken from the lowest up, and each is put in front of what is already built,
        // joined by a space: 1,002,003 gives "three", then "two thousand three", then "one million
        // two thousand three". A group of 000 adds nothing, so 1,000,000 gives "one million".
        StringBuilder words = new StringBuilder();
        int scale = 0;
        while (number > 0) {
            int chunk = (int) (number % 1000);
            if (chunk > 0) {
                String part = belowThousand(chunk) + SCALES[scale];
                words.insert(0, words.length() > 0 ? part + " " : part);
            }
            number /= 1000;
            scale++;
        }
        return words.toString();
    }

    private static String belowThousand(int number) {
        if (number < 20) {
            return ONES[number];
        }
        if (number < 100) {
            return TENS[number / 10] + (number % 10 == 0 ? "" : "-" + ONES[number % 10]);
        }
        // Hundreds join the remainder with "and": 342 gives "three hundred and forty-two", while
        // 300 gives just "three hundred".
        String rest = number % 100 == 0 ? "" : " and " + belowThousand(number % 100);
        return ONES[number / 100] + " hundred" + rest;
    }

    public static String toOrdinal(long number) {
        String cardinal = toCardinal(number);
        // The last word starts after the last space or hyphen, so only that word changes:
        // "twenty-one" keeps "twenty-" and turns "one" into "first".
        int cut = Math.max(cardinal.lastIndexOf(' '), cardinal.lastIndexOf('-')) + 1;
        String head = cardinal.substring(0, cut);
        String last = cardinal.substring(cut);
        String ordinal;
        switch (last) {
            case "one":
                ordinal = "first";
                break;
            case "two":
                ordinal = "second";
                break;
            case "three":
                ordinal = "third";
                break;
            case "five":
                ordinal = "fifth";
                break;
            case "eight":
                ordinal = "eighth";
                break;
            case "nine":
                ordinal = "ninth";
                break;
            case "twelve":
                ordinal = "twelfth";
                break;
            default:
                // Any other word gets "th", and a word ending in y becomes "ieth": "twenty" gives
                // "twentieth" and "hundred" gives "hundredth".
                ordinal = last.endsWith("y") ? last.substring(0, last.length() - 1) + "ieth" : last + "th";
                break;
        }
        return head + ordinal;
    }

    /** The time as said: "eight o'clock", "a quarter past eight", "half past eight", "ten to nine". */
    public static String toTime(int hour, int minute) {
        // hour may be given in 24-hour form; hour % 12 maps both 0 and 12 to twelve, and the next
        // hour wraps: for 12 it is 1, and for 23 it is 12.
        int nextHour = hour % 12 + 1;
        String hourWord = toCardinal(hour % 12 == 0 ? 12 : hour % 12);
        if (minute == 0) {
            return hourWord + " o'clock";
        }
        if (minute == 15) {
            return "a quarter past " + hourWord;
        }
        if (minute == 30) {
            return "half past " + hourWord;
        }
        if (minute == 45) {
            return "a quarter to " + toCardinal(nextHour);
        }
        // Other minutes before the half hour count past the hour; from 31 on they count down to
        // the next hour, so 8:50 gives "ten to nine".
        if (minute < 30) {
            return toCardinal(minute) + " past " + hourWord;
        }
        return toCardinal(60 - minute) + " to " + toCardinal(nextHour);
    }
}
