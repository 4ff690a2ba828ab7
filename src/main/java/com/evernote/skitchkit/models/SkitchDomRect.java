/*
 * A mutable float rectangle stored as origin plus size, with conversions to and from Android Rect
 * and RectF, which store edges instead. Right, bottom and center are worked out from the four
 * fields on each call, so a setter changes them at once. The whole-number forms round each edge,
 * not the size.
 */
package com.evernote.skitchkit.models;

import android.graphics.Rect;
import android.graphics.RectF;

import java.io.Serializable;

/**
 * A rectangle in document coordinates: origin (x, y) and size.
 */
public class SkitchDomRect implements Serializable {

    private float x;
    private float y;
    private float width;
    private float height;

    public SkitchDomRect() {
    }

    public SkitchDomRect(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public SkitchDomRect(SkitchDomRect other) {
        this(other.x, other.y, other.width, other.height);
    }

    /**
     * RectF keeps edges, so width and height come from right minus left and bottom minus top.
     */
    public SkitchDomRect(RectF r) {
        this(r.left, r.top, r.width(), r.height());
    }

    public SkitchDomRect(Rect r) {
        this(r.left, r.top, r.width(), r.height());
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    /**
     * A negative width gives a right edge left of x; nothing here sorts the edges.
     */
    public float getRight() {
        return x + width;
    }

    public float getBottom() {
        return y + height;
    }

    public float getCenterX() {
        return x + width / 2f;
    }

    public float getCenterY() {
        return y + height / 2f;
    }

    /**
     * Rounds the edges, not the size: x 1.4 and width 2.2 give left 1 and right round(3.6) = 4, so
     * the Rect is 3 wide even though the width rounds to 2.
     */
    public Rect getRect() {
        return new Rect(Math.round(x), Math.round(y), Math.round(x + width), Math.round(y + height));
    }

    /** True when both rectangles round to the same whole-number edges. */
    public boolean roundedEquals(RectF other) {
        Rect a = getRect(), b = new Rect();
        // round fills b with the other rectangle's edges rounded to whole numbers, and Rect.equals
        // then compares all four edges.
        other.round(b);
        return a.equals(b);
    }

    /**
     * Keeps the float edges without rounding.
     */
    public RectF getRectF() {
        return new RectF(x, y, x + width, y + height);
    }
}
