/*
 * Wraps one mutable int, set by the constructor; its unit is not fixed here.
 */
package com.pelbelor.xxxx.aphone.event;

public class SizeEvent {
    public int value;

    public SizeEvent(int value) {
        this.value = value;
    }
}
