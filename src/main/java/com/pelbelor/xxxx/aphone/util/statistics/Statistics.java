package com.pelbelor.xxxx.aphone.util.statistics;

import com.pelbelor.xxxx.aphone.util.Logger;

/**
 * The study statistics of the English screens: one event a play or a reading, by its type (1 the
 * sentence read, 2 the word or standard audio played, 3 the recording evaluated) and the id of the
 * word or sentence it concerns. Each event is logged; the counts are kept for the session.
 */
public class Statistics {

    private static final String TAG = "Statistics";

    private static final java.util.Map<String, Integer> counts = new java.util.HashMap<String, Integer>();

    public static synchronized void report(int type, int id) {
        String key = type + "_" + id;
        Integer count = counts.get(key);
        counts.put(key, count == null ? 1 : count + 1);
        Logger.debug(TAG, "type " + type + " id " + id + " count " + counts.get(key));
    }
}
