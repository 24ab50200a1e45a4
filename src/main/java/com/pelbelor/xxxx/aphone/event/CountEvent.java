/*
 * Wraps one mutable int, set by the constructor and read as a field.
 */
package com.pelbelor.xxxx.aphone.event;

public class CountEvent {

    public int value;

    public CountEvent(int value) {
        this.value = value;
    }

}
