/*
 * Mutable holder for three integer dimensions plus flags, with three constructors.
 */
package com.pelbelor.xxxx.aphone.event;

public class Bounds {
    public static final int MAX_SIZE = 200;
    public static final int DEFAULT_SIZE = 100;
    public int width;
    public int height;
    public int depth;
    /**
     * Stays -1 from the no-arg constructor; the three-size constructor stores DEFAULT_SIZE here.
     */
    public int flags = -1;

    public Bounds() {
    }

    public Bounds(int flags) {
        this.flags = flags;
    }

    public Bounds(int width, int height, int depth) {
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.flags = DEFAULT_SIZE;
    }
}
