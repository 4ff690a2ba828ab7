/*
 * Tracks one two-finger gesture, from the second finger going down until any finger lifts or the
 * gesture is cancelled. On each move it compares the first two pointers with the snapshot in the
 * last* fields. It then sends the step's scale, rotation and focus shift to the handler, pans the
 * canvas by the opposite shift and takes a new snapshot. setHandler must be called first; without
 * a handler every event is ignored and false is returned.
 */
package com.evernote.skitchkit.event;

import android.view.MotionEvent;

import com.evernote.skitchkit.touch.BaseTouchHandler;

/**
 * Turns two-finger touches into pinch, rotate and pan steps for the touch handler.
 */
public class SkitchTouchRouter {

    private BaseTouchHandler handler;
    private boolean active;
    /**
     * These five values form the previous step's snapshot. remember sets them together, so each
     * move's deltas are measured from the last move, not from the start of the gesture.
     */
    private float lastSpan, lastSpanX, lastAngle, lastFocusX, lastFocusY;

    public void setHandler(BaseTouchHandler handler) {
        this.handler = handler;
    }

    public void setTouchManager(BaseTouchHandler handler) {
        setHandler(handler);
    }

    public boolean route(MotionEvent event) {
        return handleEvent(event);
    }

    /**
     * @return true while a two-finger gesture is in progress
     */
    public boolean handleEvent(MotionEvent event) {
        if (handler == null) {
            return false;
        }
        int action = event.getActionMasked();
        // Only a second finger starts a gesture. A third finger going down finds three pointers
        // and does not take a new snapshot.
        if (action == MotionEvent.ACTION_POINTER_DOWN && event.getPointerCount() == 2) {
            active = true;
            remember(event);
            handler.dismissPopup();
        } else if (active && action == MotionEvent.ACTION_MOVE && event.getPointerCount() >= 2) {
            float span = span(event), focusX = focusX(event), focusY = focusY(event);
            float dx = focusX - lastFocusX, dy = focusY - lastFocusY;
            // Example: fingers at (100,100) and (200,100) move to (90,100) and (210,100). The span
            // goes from 100 to 120, so the scale is 1.2; the angle stays 0 and the focus stays
            // (150,100), so dx and dy are 0. If both fingers had shared one point, the last span
            // would be 0 and the scale stays 1.
            float scale = lastSpan > 0 ? span / lastSpan : 1f;
            ToolEvent step = new ToolEvent(scale, angle(event) - lastAngle, focusX, focusY,
                    Math.abs(event.getX(1) - event.getX(0)), lastSpanX, dx, dy);
            handler.onScale(step);
            // Negating the shift matches GestureDetector's scroll sign, where a distance is the
            // previous position minus the current one.
            handler.scrollCanvas(-dx, -dy);
            remember(event);
        } else if (active && (action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL)) {
            active = false;
            handler.markTapTime();
        }
        return active;
    }

    private void remember(MotionEvent e) {
        lastSpan = span(e);
        lastSpanX = Math.abs(e.getX(1) - e.getX(0));
        lastAngle = angle(e);
        lastFocusX = focusX(e);
        lastFocusY = focusY(e);
    }

    private static float span(MotionEvent e) {
        return (float) Math.hypot(e.getX(1) - e.getX(0), e.getY(1) - e.getY(0));
    }

    private static float angle(MotionEvent e) {
        return (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
    }

    private static float focusX(MotionEvent e) {
        return (e.getX(0) + e.getX(1)) / 2f;
    }

    private static float focusY(MotionEvent e) {
        return (e.getY(0) + e.getY(1)) / 2f;
    }
}
