/*
 * Wraps one mutable int, set by the constructor and read as a field.
 */
package com.pelbelor.xxxx.aphone.event;

public class OffsetEvent {
    public int value;

    public OffsetEvent(int value) {
        this.value = value;
    }
}
