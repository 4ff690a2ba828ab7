/*
 * Wraps a vector DOM node, and through subclasses polygons and ellipses, so it can be dragged,
 * pinched and rotated without changing the node. The constructor stores the node's SVG path. Each
 * call to getPathBuilder parses that path and maps it first through the matrix passed in, then
 * through a transform that onDrag and onScale post to. getCenter reads the transformed path, so it
 * also reparses the path on every call.
 */
package com.evernote.skitchkit.views.active;

import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.evernote.skitchkit.event.ToolEvent;
import com.evernote.skitchkit.graphics.FitMatrix;
import com.evernote.skitchkit.models.SkitchDomNode;
import com.evernote.skitchkit.models.SkitchDomPoint;
import com.evernote.skitchkit.models.SkitchDomVector;
import com.evernote.skitchkit.models.traversal.SkitchDomVisitor;
import com.evernote.skitchkit.models.traversal.Traversable;
import com.evernote.skitchkit.undo.ToolVisitor;
import com.evernote.skitchkit.views.PathBuilder;

/**
 * An active element that represents a freehand vector.
 * 
 */
public class ActiveVector extends VectorShape implements ActiveTransformable {
    private SkitchDomVector vector;
    /**
     * Gesture transform applied after the base matrix; onDrag and onScale only post to it, so
     * gestures compose in the order they arrive.
     */
    private FitMatrix transform;
    /**
     * Stores the matrix passed in as inverse; getBaseMatrix returns it as is, and getInverseMatrix
     * returns its inversion.
     */
    private FitMatrix inverseBase;
    /**
     * Scale of the last pinch event handled; an event repeating it is ignored.
     */
    private float lastScale = 0;

    public ActiveVector(SkitchDomVector v, FitMatrix inverse) {
        vector = v;
        setStrokeColor(vector.getStrokeColor());
        // The line width is multiplied by the matrix's scale so the stroke keeps its proportion to
        // the mapped path.
        setLineWidth(vector.getLineWidth() * inverse.getScale());
        setPath(vector.getPath());
        setFillColor(vector.getFillColor());
        transform = new FitMatrix();
        inverseBase = inverse;
    }

    @Override
    public final void onDrag(MotionEvent touchEvent0, MotionEvent touchEvent1, float displacementX, float displacementY,
            Traversable root) {
        // Posts the negated displacement, so a displacement of (5, -3) moves the shape by (-5, 3).
        transform.postTranslate(-displacementX, -displacementY);
    }

    @Override
    public final void onTouchStart(MotionEvent touchEvent) {
    }

    @Override
    public final void onScale(ToolEvent toolEvent) {
        // A pinch reporting the same scale as the previous one is skipped entirely, including its
        // rotation.
        if (toolEvent != null && transform != null && lastScale != toolEvent.getScale()) {
            lastScale = toolEvent.getScale();
            if (toolEvent.getScale() < 1) {
                // Shrinking is refused once the transformed bounding box covers under 100 square
                // units; a 9 by 11 box (99) stops it, while enlarging is always allowed.
                RectF bbox = getPathBuilder().getBounds();
                double surfaceArea = bbox.height() * bbox.width();

                // too small to shrink any further; skip the rotation as well
                if (surfaceArea < 100) {
                    return;
                }
                transform.postScale(toolEvent.getScale(), toolEvent.getScale(), getCenter().getX(), getCenter().getY());
            } else {
                transform.postScale(toolEvent.getScale(), toolEvent.getScale(), getCenter().getX(), getCenter().getY());
            }
            // The centre is recomputed after the scale is posted, so the rotation pivots on the
            // scaled shape's centre.
            transform.postRotate(toolEvent.getRotation(), getCenter().getX(), getCenter().getY());
        }
    }

    @Override
    public final void onRelease() {
    }

    @Override
    public final void onDetach() {
    }

    @Override
    public Path getAndroidPath() {
        return getPathBuilder().getPath();
    }

    @Override
    public void acceptVisitor(SkitchDomVisitor v) {
        v.execute(this);
    }

    @Override
    public final boolean isFreeform() {
        return true;
    }

    @Override
    public SkitchDomNode getNode() {
        return vector;
    }

    public final PathBuilder getPathBuilder() {
        String svgPath = getPath();

        PathBuilder path = new PathBuilder();
        path.parseSvgPath(svgPath);
        // Base matrix first, then gestures; swapping the two changes the result whenever either
        // one holds a rotation or a scale.
        path.transform(inverseBase);
        path.transform(transform);

        return path;
    }

    public SkitchDomPoint getCenter() {
        Point center = getPathBuilder().getCenter();
        SkitchDomPoint point = new SkitchDomPoint();
        point.setX(center.x);
        point.setY(center.y);
        return point;
    }

    public final void setTextContent(String text) {
        // We can't have text, therefore no-op.
    }

    public final boolean isText() {
        return false;
    }

    public final boolean isRotatable() {
        return true;
    }

    public final boolean isScalable() {
        return true;
    }

    public final FitMatrix getTransformMatrix() {
        return transform;
    }

    /**
     * Return the inverse of the base matrix, or null if there is no base
     * matrix.
     */
    public final FitMatrix getInverseMatrix() {
        // Builds a new matrix on each call, so callers may change the result without affecting
        // this shape.
        FitMatrix i = null;

        if (inverseBase != null) {
            i = new FitMatrix();
            
            inverseBase.invert(i);
        }

        return i;
    }
    
    public final FitMatrix getBaseMatrix() {
        return inverseBase;
    }

    public void accept(ToolVisitor visitor) {
        visitor.visitVector(this);
    }
}
