/*
 * A float point with value equality, tolerance comparison, linear interpolation and distance. A
 * static helper intersects two segments given as doubles and writes the crossing point into a
 * point the caller supplies.
 */
package com.evernote.eninkcontrol.model;

import android.graphics.PointF;

import java.util.Locale;

@SuppressWarnings({"SameParameterValue"})
public class PUPointF extends PointF {

    public PUPointF(float x, float y) {
        super(x, y);
    }

    public PUPointF(PointF p) {
        super(p.x, p.y);
    }

    public PUPointF() {
        super();
    }

    public final boolean nearlyEquals(Object object, float precision) {
        // The tolerance is a fixed 0.0001 on each axis, and any object other than a PointF or null
        // throws ClassCastException.
        final PointF pp = (PointF) object;
        return pp != null
            && (x >= pp.x - 0.0001F && x <= pp.x + 0.0001F)
            && (y >= pp.y - 0.0001F && y <= pp.y + 0.0001F);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only the exact same class compares equal, so a plain PointF with the same coordinates
        // never equals a PUPointF.
        if (o == null || getClass() != o.getClass()) return false;

        PointF pointF = (PointF) o;

        return x == pointF.x && y == pointF.y;

    }

    @Override
    public int hashCode() {
        // +0.0f and -0.0f both hash to 0, which matches equals, since == treats them as equal.
        int result = (x != +0.0f ? Float.floatToIntBits(x) : 0);
        result = 31 * result + (y != +0.0f ? Float.floatToIntBits(y) : 0);
        return result;
    }

    public final PUPointF lerpTo(PointF pp, double d) {
        return PUPointF.lerp(x, y, pp.x, pp.y, d);
    }

    public final PUPointF midpointTo(float x, float y, double proportion) {
        // For example, the midpoint from (0,0) to (4,2) is (2,1).
        return lerp(this.x, this.y, x, y, 0.5);
    }

    // A proportion of 0 gives the first point and 1 gives the second; values outside 0..1
    // extrapolate along the line.
    private static PUPointF lerp(float x1, float y1, float x2, float y2, double proportion) {
        return new PUPointF(
            (float) ((x2 - x1) * proportion) + x1,
            (float) ((y2 - y1) * proportion) + y1);
    }

    public final double distanceTo(PUPointF other) {
        return Math.hypot(x - other.x, y - other.y);
    }

    static boolean intersectSegments(
        final double x1, final double y1,
        final double x2, final double y2,
        final double x3, final double y3,
        final double x4, final double y4,
        PUPointF returnPoint,
        final boolean completeSegments
    ) {

        @SuppressWarnings({"NumericCastThatLosesPrecision"})
        final double denom = ((x1 - x2) * (y3 - y4) - (y1 - y2) * (x3 - x4));

        // A near-zero denominator means the lines are parallel or coincident and have no single
        // crossing; returnPoint is then left unchanged.
        if (denom < 0.0001 && denom > -0.0001)
            return false;

        // For (0,0)-(2,2) and (0,2)-(2,0): denom = -8, a = 0 and b = -4, so resX = resY = -8 / -8
        // = 1.
        final double a = x1 * y2 - y1 * x2;
        final double b = x3 * y4 - y3 * x4;

        @SuppressWarnings({"NumericCastThatLosesPrecision"})
        final double resX = (a * (x3 - x4) - b * (x1 - x2)) / denom;

        @SuppressWarnings({"NumericCastThatLosesPrecision"})
        final double resY = (a * (y3 - y4) - b * (y1 - y2)) / denom;

        // returnPoint is written even when the crossing falls outside a segment and false is
        // returned.
        returnPoint.x = (float) resX;
        returnPoint.y = (float) resY;

        // the intersection must lie within both segments
        final double bord = 1e-5;
        return resX >= Math.min(x1, x2) - bord && resX <= Math.max(x1, x2) + bord &&
            resY >= Math.min(y1, y2) - bord && resY <= Math.max(y1, y2) + bord &&
            resX >= Math.min(x3, x4) - bord && resX <= Math.max(x3, x4) + bord &&
            resY >= Math.min(y3, y4) - bord && resY <= Math.max(y3, y4) + bord;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "{%f,%f}", x, y);
    }

}
