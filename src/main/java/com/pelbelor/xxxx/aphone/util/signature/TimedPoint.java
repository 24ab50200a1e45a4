package com.pelbelor.xxxx.aphone.util.signature;

/**
 * Simple point class that keep the point's timestamp
 */
public class TimedPoint {
    public long timestamp;
    public float x;
    public float y;

    public TimedPoint set(float x1, float y1) {
        x = x1;
        y = y1;
        // Stamped with wall-clock milliseconds when set.
        timestamp = System.currentTimeMillis();
        return this;
    }

    /**
     * Get the speed of current point from the started point of this line.
     */
    public float velocityFrom(TimedPoint start) {
        // Pixels per millisecond; a zero or negative gap counts as 1 ms so the division never hits
        // zero, and NaN or infinity becomes 0.
        long delta = this.timestamp - start.timestamp;
        if (delta <= 0) delta = 1;
        final float velocity = this.distanceTo(start) / delta;
        return (Float.isInfinite(velocity) || Float.isNaN(velocity)) ? 0 : velocity;
    }

    public float distanceTo(TimedPoint p2) {
        return (float) Math.sqrt(Math.pow(p2.x - this.x, 2) + Math.pow(p2.y - this.y, 2));
    }
}
