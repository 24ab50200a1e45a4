/*
 * Wraps one primitive boolean, so it cannot be null.
 */
package com.pelbelor.xxxx.aphone.event;

public class BooleanEvent {
    public boolean value;

    public BooleanEvent(boolean value) {
        this.value = value;
    }
}
