package com.pelbelor.xxxx.aphone.util.signature;

public class CubicBezier {
    public TimedPoint start; // starting point
    public TimedPoint control1; // first control point
    public TimedPoint control2; // second control point
    public TimedPoint end; // ending point

    public CubicBezier setPoints(TimedPoint s1, TimedPoint c1, TimedPoint c2, TimedPoint e1) {
        this.start = s1;
        this.control1 = c1;
        this.control2 = c2;
        this.end = e1;
        return this;
    }

    /**
     * Approximates arc length by summing 10 straight chords between 11 points sampled at t = 0,
     * 0.1, ..., 1; more steps give a closer value at more cost.
     */
    public float getLength() {
        // Calculate the Cubic Bezier (approximation by adding linear segments)
        double dx;
        double dy;
        float length = 0;
        double px = 0;
        double py = 0;
        int steps = 10;
        for (int i = 0; i <= steps; i++) {
            float t = (float) i / (float) steps;
            dx = interpolate(t, start.x, control1.x, control2.x, end.x);
            dy = interpolate(t, start.y, control1.y, control2.y, end.y);
            if (i > 0) {
                dx -= px;
                dy -= py;
                length += Math.sqrt(dx * dx + dy * dy);
            }
            // At i > 0 dx already holds the step delta, so px += dx leaves px at the current
            // point; at i = 0 it sets px to the start.
            px += dx;
            py += dy;
        }
        return length;
    }

    /**
     * Return the position on the curve at @param: position, without any side-effect. Parameter position range: [0-1]
     */
    public double interpolate(float position, float a, float b, float c, float d) {
        return a * (1d - position) * (1d - position) * (1d - position)
                + b * 3d * (1d - position) * (1d - position) * position
                + c * 3d * (1d - position) * position * position
                + d * position * position * position;
    }
}
