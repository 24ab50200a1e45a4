/*
 * Holds an int count, with two int constants, VALUE_0 and VALUE_1.
 */
package com.pelbelor.xxxx.aphone.event;

public class StateEvent {
    /**
     * 状态
     */
    public static final int VALUE_1 = 1;
    public static final int VALUE_0 = 0;


    public int count;

    /**
     * count stays 0 with this form.
     */
    public StateEvent() {

    }

    public StateEvent(int count) {
        this.count = count;
    }
}
