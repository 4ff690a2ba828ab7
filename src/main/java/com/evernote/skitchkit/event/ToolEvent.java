/*
 * An immutable value that SkitchTouchRouter builds for each two-finger move. Scale, rotation and
 * the two deltas are relative to the previous move. The focus point and the horizontal spans are
 * absolute screen positions and distances.
 */
package com.evernote.skitchkit.event;

/**
 * One step of a two-finger gesture: the change in scale and rotation since the previous step, the
 * focus point between the fingers and how far it moved.
 */
public class ToolEvent {

    private final float scale;
    private final float rotation;
    private final float focusX;
    private final float focusY;
    private final float currentSpanX;
    private final float previousSpanX;
    private final float deltaX;
    private final float deltaY;

    public ToolEvent(float scale, float rotation, float focusX, float focusY, float currentSpanX,
                     float previousSpanX, float deltaX, float deltaY) {
        this.scale = scale;
        this.rotation = rotation;
        this.focusX = focusX;
        this.focusY = focusY;
        this.currentSpanX = currentSpanX;
        this.previousSpanX = previousSpanX;
        this.deltaX = deltaX;
        this.deltaY = deltaY;
    }

    /** Ratio of the finger span to the previous step's span. */
    public float getScale() {
        return scale;
    }

    /**
     * Returns the same value as getScale.
     */
    public float getScaleFactor() {
        return scale;
    }

    /** Degrees turned since the previous step, clockwise positive. */
    public float getRotation() {
        return rotation;
    }

    /**
     * The midpoint of the first two pointers at this step.
     */
    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }

    /**
     * The horizontal distance between the first two pointers now; getPreviousSpanX gives the same
     * distance at the previous step. For example, 120 now and 100 before means the fingers spread
     * 20px further apart horizontally.
     */
    public float getCurrentSpanX() {
        return currentSpanX;
    }

    public float getPreviousSpanX() {
        return previousSpanX;
    }

    /** Movement of the focus point since the previous step. */
    public float getDeltaX() {
        return deltaX;
    }

    public float getDeltaY() {
        return deltaY;
    }
}
