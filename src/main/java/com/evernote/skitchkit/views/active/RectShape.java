/*
 * Holds a rectangle dragged out on the view as integer bounds, rewritten from the two event
 * positions on every drag so left is at most right and top at most bottom. Drawing visitors see it
 * but DOM visitors do not. It has no text and no DOM node, and it reports itself movable,
 * rotatable and scalable.
 */
package com.evernote.skitchkit.views.active;

import android.graphics.Rect;
import android.view.MotionEvent;

import com.evernote.skitchkit.event.ToolEvent;
import com.evernote.skitchkit.models.SkitchDomNode;
import com.evernote.skitchkit.models.traversal.SkitchCurrentDrawingVisitor;
import com.evernote.skitchkit.models.traversal.SkitchDomVisitor;
import com.evernote.skitchkit.models.traversal.Traversable;
import com.evernote.skitchkit.undo.ToolVisitor;

/**
 * Represents a basic rectangle using bounds.
 */
public final class RectShape implements ActiveNode {
    /**
     * Live bounds in view pixels; getBounds returns this same object.
     */
    protected Rect bounds = new Rect();

    /**
     * Empty body, so DOM visitors skip this shape and only the drawing visitor sees it.
     */
    @Override
    public final void acceptVisitor(SkitchDomVisitor visitor) {
    }

    @Override
    public final void acceptDrawingVisitor(SkitchCurrentDrawingVisitor visitor) {
        visitor.execute(this);
    }

    @Override
    public final void onDrag(MotionEvent prevX, MotionEvent nextX, float deltaX, float deltaY, Traversable target) {
        // Takes the smaller x as left; e.g. x values 15.7 and 3.2 give left=3, right=15 after
        // truncation.
        if (prevX.getX() < nextX.getX()) {
            bounds.left = (int) prevX.getX();
            bounds.right = (int) nextX.getX();
        } else {
            bounds.right = (int) prevX.getX();
            bounds.left = (int) nextX.getX();
        }

        // Same ordering for y, so top is at most bottom.
        if (prevX.getY() < nextX.getY()) {
            bounds.top = (int) prevX.getY();
            bounds.bottom = (int) nextX.getY();
        } else {
            bounds.bottom = (int) prevX.getY();
            bounds.top = (int) nextX.getY();
        }
    }

    @Override
    public final void onTouchStart(MotionEvent e) {
    }

    @Override
    public final void onScale(ToolEvent scaleFactor) {
    }

    public final Rect getBounds() {
        return bounds;
    }

    @Override
    public final boolean isMovable() {
        return true;
    }

    @Override
    public final boolean isFreeform() {
        return false;
    }

    @Override
    public final SkitchDomNode getNode() {
        return null;
    }

    @Override
    public final void setTextContent(String content) {
        // there is no text on a rect shape
    }

    @Override
    public final boolean isText() {
        return false;
    }

    @Override
    public final boolean isRotatable() {
        return true;
    }

    @Override
    public final boolean isScalable() {
        return true;
    }

    @Override
    public final void onRelease() {
    }

    @Override
    public final void onDetach() {
    }

    /**
     * Sends tool visitors to the rectangle-specific visit method.
     */
    @Override
    public final void accept(ToolVisitor visitor) {
        visitor.visitRectShape(this);
    }

}
