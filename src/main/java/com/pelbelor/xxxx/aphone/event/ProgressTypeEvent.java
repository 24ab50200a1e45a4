/*
 * Holds an int mode, defaulting to 1, and a count, defaulting to 0.
 */
package com.pelbelor.xxxx.aphone.event;

public class ProgressTypeEvent {

    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;

    public int count = 0;
    public int mode = 1;


    /**
     * Overrides the mode default and leaves count at 0.
     */
    public ProgressTypeEvent(int ty) {
        mode = ty;
    }

    public ProgressTypeEvent(int ty, int count) {
        mode = ty;
        this.count=count;
    }
}
