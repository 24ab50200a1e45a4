/*
 * Boxes one mutable int; the constructor always overwrites the 0 initializer.
 */
package com.pelbelor.xxxx.aphone.event;

public class IntValue {
    public int value = 0;

    public IntValue(int value) {
        this.value = value;
    }
}
