/*
 * Holds one mutable long timestamp supplied at construction.
 */
package com.pelbelor.xxxx.aphone.model.time;

public class TimeValue {
    public long timestamp;

    public TimeValue(long timestamp) {
        this.timestamp = timestamp;
    }
}
