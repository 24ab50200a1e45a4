/*
 * Builds one SVG path element for a signature stroke. The constructor fixes the start point and
 * stroke width, and each addCurve appends a cubic curve relative to the previous end point.
 * toString wraps them as a path with an absolute move followed by the relative curves.
 */
package com.pelbelor.xxxx.aphone.util.signature;

/**
 * Signature as SVG path generator
 */
public class SvgPath {
    private final Integer strokeWidth;
    private final IntPoint start;
    public final static Character CMD_MOVE = 'M';
    public final static Character CMD_CURVE = 'c';
    private final StringBuilder data;

    private IntPoint last;

    public final Integer getStrokeWidth() {
        return this.strokeWidth;
    }

    public final IntPoint getLast() {
        return this.last;
    }

    public SvgPath(IntPoint s1, Integer sw) {
        this.strokeWidth = sw;
        this.start = s1;
        this.last = this.start;
        this.data = new StringBuilder();
        // A single lowercase c heads the data, and the coordinate triples appended later all
        // continue that relative command.
        this.data.append(CMD_CURVE);
    }

    public SvgPath addCurve(IntPoint c1, IntPoint c2, IntPoint e1) {
        this.data.append((this.formatCurve(c1, c2, e1)));
        this.last = e1;
        return this;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append("<path ")
                .append("stroke-width=\"").append(strokeWidth).append("\" ")
                .append("d=\"").append(CMD_MOVE).append(start).append(data).append("\"")
                .append("/>")
                .toString();
    }

    /**
     * Offsets are taken from last, the previous curve's end: with last at (10,10) and points
     * (12,10), (14,12), (16,12), this yields "2,0 4,2 6,2 ".
     */
    private String formatCurve(IntPoint c1, IntPoint c2, IntPoint e1) {
        String result = "" +
                c1.offsetFrom(last) +
                " " +
                c2.offsetFrom(last) +
                " " +
                e1.offsetFrom(last) +
                " ";
        return ("c0 0 0 0 0 0".equals(result)) ? "" : result;
    }
}
