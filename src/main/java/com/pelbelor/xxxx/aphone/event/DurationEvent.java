/*
 * Wraps one mutable int, set by the constructor; its unit is not fixed here.
 */
package com.pelbelor.xxxx.aphone.event;

public class DurationEvent {


    public int value;

    public DurationEvent(int value) {
        this.value = value;
    }


}
