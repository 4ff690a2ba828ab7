/*
 * A RectF that treats an all-zero rectangle as empty when it grows to take in points, compares by
 * value, maps its corners through a Matrix, and prints its origin with its width and height.
 */
package com.evernote.eninkcontrol.model;

import android.graphics.Matrix;
import android.graphics.RectF;

import java.util.Locale;

@SuppressWarnings({"JavaDoc"})
public class PURectF extends RectF {

    public PURectF(float left, float top, float right, float bottom) {
        super(left, top, right, bottom);
    }

    public PURectF(RectF r) {
        super(r);
    }

    public PURectF() {
        super();
    }

    public final boolean isZero() {
        return top == 0 && left == 0 && right == 0 && bottom == 0;
    }

    @Override
    public void union(float x, float y) {
        // The first point sets all four edges; for example, union(3,4) gives {3,4,3,4}, and a
        // following union(1,6) moves left to 1 and bottom to 6.
        if (top == 0 && left == 0 && right == 0 && bottom == 0) {
            // The tiny extent makes the rect stop reading as all-zero, so the next point grows it
            // instead of replacing it.
            if (x == 0 && y == 0) {
                // 1 point with coordinates 0,0 is an empty rc
                right = bottom = 1e-5f;
            } else {
                set(x, y, x, y);
            }
        } else {
            if (left > x) {
                left = x;
            }
            if (right < x) {
                right = x;
            }
            if (top > y) {
                top = y;
            }
            if (bottom < y) {
                bottom = y;
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RectF rectF = (RectF) o;

        return left == rectF.left && top == rectF.top && right == rectF.right && bottom == rectF.bottom;
    }

    @Override
    public int hashCode() {
        // +0.0f and -0.0f both hash to 0, which keeps hashCode consistent with the == comparisons
        // in equals.
        int result = (left != +0.0f ? Float.floatToIntBits(left) : 0);
        result = 31 * result + (top != +0.0f ? Float.floatToIntBits(top) : 0);
        result = 31 * result + (right != +0.0f ? Float.floatToIntBits(right) : 0);
        result = 31 * result + (bottom != +0.0f ? Float.floatToIntBits(bottom) : 0);
        return result;
    }

    // Only the top-left and bottom-right corners are mapped, so after a rotation or flip the edges
    // may be out of order, and normalize() swaps them back. pts4 is scratch space from the caller
    // and is overwritten.
    public final boolean transform(Matrix mtx, float[] pts4) {
        assert mtx != null && pts4 != null && pts4.length == 4;
        if (mtx != null && pts4 != null && pts4.length == 4) {
            pts4[0] = left;
            pts4[1] = top;
            pts4[2] = right;
            pts4[3] = bottom;

            mtx.mapPoints(pts4);

            left = pts4[0];
            top = pts4[1];
            right = pts4[2];
            bottom = pts4[3];

            return true;
        }
        return false;
    }

    public final void normalize() {
        if (left > right) {
            // swapFloat
            final float v = left;
            left = right;
            right = v;
        }
        if (top > bottom) {
            // swapFloat
            final float v = top;
            top = bottom;
            bottom = v;
        }
    }

    @Override
    public String toString() {
        // Prints left, top, width and height, not right and bottom.
        return String.format(Locale.US, "{%f,%f,%f,%f}", left, top, right - left, bottom - top);
    }
}
