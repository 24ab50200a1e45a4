/*
 * Wraps one mutable int, set by the constructor and read as a field.
 */
package com.pelbelor.xxxx.aphone.event;

public class PageIndexEvent {


    public int value;

    public PageIndexEvent(int value) {
        this.value = value;
    }

}
