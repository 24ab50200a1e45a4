/*
 * Holds an int mode, an index and a type that defaults to 2.
 */
package com.pelbelor.xxxx.aphone.event;

public class ModeEvent {
    /**
     * 状态
     */
    public static final int VALUE_0 = 0;
    public static final int VALUE_1 = 1;

    public int mode = VALUE_0;

    public int index;

    public int type = 2;

    /**
     * Replaces the VALUE_0 default of mode and leaves type at 2.
     */
    public ModeEvent(int mode, int index) {
        this.mode = mode;
        this.index = index;
    }

    /**
     * Sets all three fields, overriding both defaults.
     */
    public ModeEvent(int mode, int index, int type) {
        this.mode = mode;
        this.index = index;
        this.type = type;
    }
}
