/*
 * Wraps one mutable int, set by the constructor and read as a field.
 */
package com.pelbelor.xxxx.aphone.event;

public class PositionEvent {
    public int value;

    public PositionEvent(int value) {
        this.value = value;
    }
}
