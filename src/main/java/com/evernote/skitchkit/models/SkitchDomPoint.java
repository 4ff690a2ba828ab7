/*
 * A mutable float point with an empty, a value and a copy constructor, and an in-place translate.
 */
package com.evernote.skitchkit.models;

import java.io.Serializable;

/**
 * A point in document coordinates.
 */
public class SkitchDomPoint implements Serializable {

    private float x;
    private float y;

    /**
     * Leaves both coordinates at 0.
     */
    public SkitchDomPoint() {
    }

    public SkitchDomPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Copies the other point's values, so later changes to either point leave the other alone.
     */
    public SkitchDomPoint(SkitchDomPoint other) {
        this(other.x, other.y);
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    /**
     * Shifts in place; for example (2, 3) translated by (1, -5) becomes (3, -2).
     */
    public void translate(float dx, float dy) {
        x += dx;
        y += dy;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
