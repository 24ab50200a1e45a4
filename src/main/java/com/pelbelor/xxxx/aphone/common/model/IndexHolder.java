/*
 * Holds one int value, set only by the constructor.
 */
package com.pelbelor.xxxx.aphone.common.model;

public class IndexHolder {
    private int value = 0;

    public IndexHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
