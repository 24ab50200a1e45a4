/*
 * Holds a long timestamp and an enabled flag, both set by the constructor.
 */
package com.pelbelor.xxxx.aphone.event;

public class TimestampEvent {

    public long timestamp;
    public boolean enabled;

    public TimestampEvent(long timestamp, boolean enabled) {
        this.timestamp = timestamp;
        this.enabled = enabled;
    }
}
