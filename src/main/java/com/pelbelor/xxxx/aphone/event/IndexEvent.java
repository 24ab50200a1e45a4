/*
 * Wraps one mutable int, set by the constructor and read as a field.
 */
package com.pelbelor.xxxx.aphone.event;

public class IndexEvent{
    public int value;
    public IndexEvent(int value) {
        this.value = value;
    }
}
