/*
 * Spells out numbers and clock times in English words. Two lookup tables map an index straight to
 * its word, and toTimeWords picks a phrase by the minute value: o'clock, a quarter or half past,
 * minutes past for the first half hour, or minutes to the next hour for the second. Hours are read
 * as 0 to 23 and never turned into a 12-hour clock, so hour 23 is followed by zero.
 */
package com.pelbelor.xxxx.aphone.util;

import android.support.annotation.NonNull;

public class TimeWords {
    /**
     * The cardinals list.
     */
    static String cardinals[] = ("zero,one,two,three,four,five,six,seven,eight,nine,ten,eleven,twelve,thirteen,fourteen,fifteen,sixteen,seventeen,eighteen,nineteen,twenty,twenty-one,twenty-two,twenty-three,twenty-four,twenty-five,twenty-six,twenty-seven,twenty-eight,twenty-nine,thirty,thirty-one,thirty-two,thirty-three,thirty-four,thirty-five,thirty-six,thirty-seven,thirty-eight,thirty-nine,forty,forty-one,forty-two,forty-three,forty-four,forty-five,forty-six,forty-seven,forty-eight,forty-nine,fifty,fifty-one,fifty-two,fifty-three,fifty-four,fifty-five,fifty-six,fifty-seven,fifty-eight,fifty-nine,sixty,sixty-one,sixty-two,sixty-three,sixty-four,sixty-five,sixty-six,sixty-seven,sixty-eight,sixty-nine,seventy,seventy-one,seventy-two,seventy-three,seventy-four,seventy-five,seventy-six,seventy-seven,seventy-eight,seventy-nine,eighty,eighty-one,eighty-two,eighty-three,eighty-four,eighty-five,eighty-six,eighty-seven,eighty-eight,eighty-nine,ninety,ninety-one,ninety-two,ninety-three,ninety-four,ninety-five,ninety-six,ninety-seven,ninety-eight,ninety-nine,one hundred")
            .split(",");

    /**
     * The ordinals list.
     */
    static String ordinals[] = (",first,second,third,fourth,fifth,sixth,seventh,eighth,ninth,tenth,eleventh,twelfth,thirteenth,fourteenth,fifteenth,sixteenth,seventeenth,eighteenth,nineteenth,twentieth,twenty-first,twenty-second,twenty-third,twenty-fourth,twenty-fifth,twenty-sixth,twenty-seventh,twenty-eighth,twenty-ninth,thirtieth,thirty-first,thirty-second,thirty-third,thirty-fourth,thirty-fifth,thirty-sixth,thirty-seventh,thirty-eighth,thirty-ninth,fortieth,forty-first,forty-second,forty-third,forty-fourth,forty-fifth,forty-sixth,forty-seventh,forty-eighth,forty-ninth,fiftieth,fifty-first,fifty-second,fifty-third,fifty-fourth,fifty-fifth,fifty-sixth,fifty-seventh,fifty-eighth,fifty-ninth,sixtieth,sixty-first,sixty-second,sixty-third,sixty-fourth,sixty-fifth,sixty-sixth,sixty-seventh,sixty-eighth,sixty-ninth,seventieth,seventy-first,seventy-second,seventy-third,seventy-fourth,seventy-fifth,seventy-sixth,seventy-seventh,seventy-eighth,seventy-ninth,eightieth,eighty-first,eighty-second,eighty-third,eighty-fourth,eighty-fifth,eighty-sixth,eighty-seventh,eighty-eighth,eighty-ninth,ninetieth,ninety-first,ninety-second,ninety-third,ninety-fourth,ninety-fifth,ninety-sixth,ninety-seventh,ninety-eighth,ninety-ninth,one hundredth")
            .split(",");


    /**
     * There is no bounds check, so an index outside 0 to 100 throws
     * ArrayIndexOutOfBoundsException; ordinal behaves the same way.
     */
    public static String cardinal(int i) {
        return cardinals[i];
    }

    public static String ordinal(int i) {
        return ordinals[i];
    }


    /**
     * (7, 0) gives "seven o'clock"; (7, 15) gives "fifteen past seven" and "a quarter past seven"
     * on separate lines joined by "or"; (7, 30) gives "half past seven"; (7, 20) gives "twenty
     * past seven"; and (7, 50) gives "ten to eight".
     */
    public static String toTimeWords(int hours, int minutes) {
        String timeWord = "";
        switch (minutes) {
            case 0:
                timeWord = cardinal(hours) + " o'clock";
                break;
            case 15:
                timeWord = cardinal(minutes) + " past " + cardinal(hours) + "\nor\na quarter past " + cardinal(hours);
                break;
            case 30:
                timeWord = "half past " + cardinal(hours);
                break;
            case 45:
                // The hour wraps modulo 24, so (23, 45) gives "a quarter to zero" and then
                // "fifteen to zero".
                timeWord = "a quarter to " + cardinal((hours + 1) % 24) + "\nor\n" + minutesToNextHour(hours, minutes);
                break;
            default:
                // Minutes from 31 to 59 go to the else branch and count down to the next hour.
                if (minutes > 0 && minutes < 30) {
                    timeWord = cardinal(minutes) + " past " + cardinal(hours);
                } else {
                    timeWord = minutesToNextHour(hours, minutes);
                }
        }
        return timeWord;
    }

    @NonNull
    private static String minutesToNextHour(int hours, int minutes) {
        // Hour 23 wraps to zero, as in the 45-minute case, so (23, 40) gives "twenty to zero".
        return hours == 23 ? cardinal(60 - minutes) + " to " + cardinal(0) :
                cardinal(60 - minutes) + " to " + cardinal(hours + 1);
    }
}
