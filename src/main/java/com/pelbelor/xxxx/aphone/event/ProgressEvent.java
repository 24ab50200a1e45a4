/*
 * Wraps one mutable int, set by the constructor and read as a field.
 */
package com.pelbelor.xxxx.aphone.event;

public class ProgressEvent {

    public int value;

    public ProgressEvent(int value) {
        this.value = value;
    }
}
