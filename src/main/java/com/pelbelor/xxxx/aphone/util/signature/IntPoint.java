/*
 * Integer point made from a TimedPoint by rounding, used for SVG coordinates; two points are equal
 * when both coordinates match.
 */
package com.pelbelor.xxxx.aphone.util.signature;

class IntPoint {
    final Integer x;
    final Integer y;

    public IntPoint(TimedPoint point) {
        // Math.round on a float rounds halves up, so 2.5 becomes 3 and -2.5 becomes -2.
        x = Math.round(point.x);
        y = Math.round(point.y);
    }

    public IntPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public String coordinates() {
        return "" + x + "," + y;
    }

    /**
     * Returns the difference as text: for example, (12,7) from origin (10,10) gives "2,-3".
     */
    public String offsetFrom(IntPoint origin) {
        return new IntPoint(this.x - origin.x, this.y - origin.y).toString();
    }

    @Override
    public String toString() {
        return coordinates();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        IntPoint that = (IntPoint) o;

        return x.equals(that.x) && y.equals(that.y);
    }

    @Override
    public int hashCode() {
        int result = x.hashCode();
        result = 31 * result + y.hashCode();
        return result;
    }
}
