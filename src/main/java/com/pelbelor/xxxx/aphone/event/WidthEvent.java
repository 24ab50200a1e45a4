/*
 * Wraps one mutable int, set by the constructor and read as a field.
 */
package com.pelbelor.xxxx.aphone.event;

public class WidthEvent {
    public int value;

    public WidthEvent(int value) {
        this.value = value;
    }
}
