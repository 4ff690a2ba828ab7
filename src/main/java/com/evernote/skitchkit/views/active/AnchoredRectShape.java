/*
 * Tracks a rectangle drawn by dragging: each drag rewrites the integer bounds from the two event
 * positions, ordering them so left is at most right and top at most bottom. The first drag also
 * records its start point as the origin. The drawing path is rebuilt from the current bounds on
 * every request, so it follows the latest drag. Stroke colour and line width come from the view
 * state when built that way, and the shape has no text and no backing DOM node.
 */
package com.evernote.skitchkit.views.active;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.evernote.skitchkit.event.ToolEvent;
import com.evernote.skitchkit.models.SkitchDomColor;
import com.evernote.skitchkit.models.SkitchDomNode;
import com.evernote.skitchkit.models.traversal.SkitchDomVisitor;
import com.evernote.skitchkit.models.traversal.Traversable;
import com.evernote.skitchkit.undo.ToolVisitor;
import com.evernote.skitchkit.views.PathBuilder;
import com.evernote.skitchkit.views.state.ViewState;

/**
 * A rectangle spanning the drag gesture that also remembers the point
 * where the drag started.
 */
public class AnchoredRectShape extends VectorShape {
    /**
     * Bounds in view pixels, truncated to int; empty until the first drag sets them.
     */
    protected Rect bounds = new Rect();
    /**
     * Null until the first drag, then set once and never reset; transient, so Java serialization
     * leaves it out.
     */
    private transient PointF origin;

    public AnchoredRectShape() {
    }

    /**
     * Runs the empty constructor first, then copies the current colour and line width from the
     * view state.
     */
    public AnchoredRectShape(ViewState state) {
        this();
        setStrokeColor(new SkitchDomColor(state.getColor()));
        setLineWidth(state.getLineWidth());
    }

    @Override
    public void onDrag(MotionEvent prevX, MotionEvent nextX, float deltaX, float deltaY, Traversable target) {
        // Only the first drag sets the origin, so later drags with a different start event leave
        // it unchanged.
        if (origin == null)
            origin = new PointF(prevX.getX(), prevX.getY());

        // Puts the smaller x on the left; e.g. a drag from x=120 to x=40 gives left=40, right=120.
        // Equal values take the else branch with the same result, and the cast drops fractions.
        if (prevX.getX() < nextX.getX()) {
            bounds.left = (int) prevX.getX();
            bounds.right = (int) nextX.getX();
        } else {
            bounds.right = (int) prevX.getX();
            bounds.left = (int) nextX.getX();
        }

        // Same ordering for y, so top is never below bottom.
        if (prevX.getY() < nextX.getY()) {
            bounds.top = (int) prevX.getY();
            bounds.bottom = (int) nextX.getY();
        } else {
            bounds.bottom = (int) prevX.getY();
            bounds.top = (int) nextX.getY();
        }
    }

    @Override
    public void onTouchStart(MotionEvent e) {
    }

    @Override
    public void onScale(ToolEvent scaleFactor) {
    }

    @Override public Path getAndroidPath() {
        return getPathBuilder().getPath();
    }

    /**
     * A new builder on each call, so edits to the returned builder don't reach the shape; the
     * RectF copy turns the integer bounds into floats.
     */
    @Override public PathBuilder getPathBuilder() {
        PathBuilder shape = new PathBuilder();
        shape.addRect(new RectF(bounds));
        return shape;
    }

    /**
     * Hands out the live Rect, not a copy, so changes made through it alter what is drawn.
     */
    public final Rect getBounds() {
        return bounds;
    }

    @Override
    public void acceptVisitor(SkitchDomVisitor visitor) {
        visitor.execute(this);
    }

    @Override
    public final boolean isFreeform() {
        return false;
    }

    @Override
    public final SkitchDomNode getNode() {
        // No DOM node backs this shape, so callers get null.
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
    public boolean isRotatable() {
        return true;
    }

    @Override
    public boolean isScalable() {
        return true;
    }

    @Override
    public void onRelease() {
    }

    @Override
    public final void onDetach() {
    }

    @Override
    public void accept(ToolVisitor visitor) {
        visitor.visitAnchoredRect(this);
    }

    public final PointF getOrigin() {
        return origin;
    }
}
