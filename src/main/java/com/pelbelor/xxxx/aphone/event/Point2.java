/*
 * Mutable pair of integer x and y, set at construction.
 */
package com.pelbelor.xxxx.aphone.event;

public class Point2 {
    public int x;
    public int y;

    public Point2(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
