package com.pelbelor.courseware.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Fixed values of the courseware module. */
public class PPTConstants {

    /**
     * How the speech scorer is to read a pinyin initial or a final it can't read bare: an initial
     * with the vowel it is taught with ("b" as "bo"), and ü written as v.
     */
    public static final Map<String, String> PINYIN_READINGS;

    static {
        Map<String, String> map = new HashMap<>();
        String[][] readings = {
                {"b", "bo"}, {"p", "po"}, {"m", "mo"}, {"f", "fo"}, {"d", "de"}, {"t", "te"},
                {"n", "ne"}, {"l", "le"}, {"g", "ge"}, {"k", "ke"}, {"h", "he"}, {"j", "ji"},
                {"q", "qi"}, {"x", "xi"}, {"zh", "zhi"}, {"ch", "chi"}, {"sh", "shi"}, {"r", "ri"},
                {"z", "zi"}, {"c", "ci"}, {"s", "si"}, {"y", "yi"}, {"w", "wu"},
                {"ü", "v"}, {"üe", "ve"}, {"ün", "vn"}, {"üan", "van"}};
        for (String[] reading : readings) {
            map.put(reading[0], "<p:" + reading[1] + ">");
        }
        PINYIN_READINGS = Collections.unmodifiableMap(map);
    }
}
