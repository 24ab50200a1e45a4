/*
 * Mutable holder for two TimedPoints; setPair fills both and returns this for chaining.
 */
package com.pelbelor.xxxx.aphone.util.signature;

public class PointPair {
    /**
     * 把坐标两两配对 便于计算
     */
    public PointPair setPair(TimedPoint p1, TimedPoint p2) {
        first = p1;
        second = p2;
        return this;
    }

    public TimedPoint first;
    public TimedPoint second;
}
