/*
 * Wraps an existing arrow DOM node so it can be dragged and pinched without changing the node,
 * reusing ActiveArrow's outline drawing. The node's start and end points are stored. Each
 * coordinate getter maps them first through the base matrix and then through the gesture transform
 * built by onDrag and onScale. ActiveArrow's outline code reads these getters, so the drawn arrow
 * and its centre follow every gesture.
 */
package com.evernote.skitchkit.views.active;

import android.graphics.Point;
import android.view.MotionEvent;

import com.evernote.skitchkit.event.ToolEvent;
import com.evernote.skitchkit.graphics.FitMatrix;
import com.evernote.skitchkit.models.SkitchDomArrow;
import com.evernote.skitchkit.models.SkitchDomNode;
import com.evernote.skitchkit.models.SkitchDomPoint;
import com.evernote.skitchkit.models.traversal.Traversable;
import com.evernote.skitchkit.undo.ToolVisitor;

public final class TransformableArrow extends ActiveArrow implements ActiveTransformable {
    private SkitchDomArrow arrow;
    private FitMatrix transform;
    private FitMatrix inverseBase;

    /**
     * The node's end points as read at construction. The getters map them but never write them
     * back.
     */
    private SkitchDomPoint startPoint;
    private SkitchDomPoint endPoint;

    private float lastScale = 0;

    /**
     * Runs ActiveArrow's no-argument constructor, so reversed stays false and the inherited
     * coordinate fields stay 0. Of those fields, only the head size is set here.
     */
    public TransformableArrow(SkitchDomArrow arrowNode, FitMatrix inverse) {
        arrow = arrowNode;
        startPoint = new SkitchDomPoint(arrow.getStartPoint());
        endPoint = new SkitchDomPoint(arrow.getEndPoint());
        setStrokeColor(arrow.getStrokeColor());
        setLineWidth(arrow.getLineWidth() * inverse.getScale());
        // The head is scaled like the line width, so it keeps its proportion to the mapped arrow.
        setHeadSize(arrow.getToolArrowSize() * inverse.getScale());
        setPath(arrow.getPath());
        setFillColor(arrow.getFillColor());
        transform = new FitMatrix();
        inverseBase = inverse;
    }

    public SkitchDomNode getNode() {
        return getArrow();
    }

    public void setTextContent(String str) {
        // do nothing
    }

    /**
     * Unlike ActiveArrow, this ignores the touch positions and only posts the negated
     * displacement, moving the whole arrow.
     */
    public void onDrag(MotionEvent touchEvent0, MotionEvent touchEvent1, float displacementX, float displacementY,
            Traversable root) {
        transform.postTranslate(-displacementX, -displacementY);
    }

    public void onScale(ToolEvent toolEvent) {
        // A pinch reporting the same scale as the previous one is skipped, rotation included.
        if (toolEvent != null && transform != null && lastScale != toolEvent.getScale()) {
            lastScale = toolEvent.getScale();
            if (toolEvent.getScale() < 1) {
                float[] o = new float[] { getStartX(), getStartY() };
                float[] e = new float[] { getEndX(), getEndY() };
                double length = Math.sqrt(Math.pow((e[0] - o[0]), 2) + Math.pow((e[1] - o[1]), 2));
                // only shrink while the arrow stays longer than its head
                if (length > getToolArrowSize() * 3 && length > 1) {
                    transform.postScale(toolEvent.getScale(), toolEvent.getScale(), getCenter().getX(), getCenter()
                            .getY());
                }
            } else {
                transform.postScale(toolEvent.getScale(), toolEvent.getScale(), getCenter().getX(), getCenter().getY());
            }
            // Posted even when the shrink above was refused, so a rotation in that event still
            // applies.
            transform.postRotate(toolEvent.getRotation(), getCenter().getX(), getCenter().getY());
        }
    }

    public boolean isFreeform() {
        return true;
    }

    /**
     * Each of the four getters maps the stored point afresh, base matrix then transform, so they
     * agree with each other and reflect every gesture so far.
     */
    public float getStartX() {
        float[] startPoints = new float[] { startPoint.getX(), startPoint.getY() };
        inverseBase.mapPoints(startPoints);
        transform.mapPoints(startPoints);
        return startPoints[0];
    }

    public float getStartY() {
        float[] startPoints = new float[] { startPoint.getX(), startPoint.getY() };
        inverseBase.mapPoints(startPoints);
        transform.mapPoints(startPoints);
        return startPoints[1];
    }

    public float getEndX() {
        float[] endPoints = new float[] { endPoint.getX(), endPoint.getY() };
        inverseBase.mapPoints(endPoints);
        transform.mapPoints(endPoints);
        return endPoints[0];
    }

    public float getEndY() {
        float[] endPoints = new float[] { endPoint.getX(), endPoint.getY() };
        inverseBase.mapPoints(endPoints);
        transform.mapPoints(endPoints);
        return endPoints[1];
    }

    /**
     * Takes the centre PathBuilder reports for the current outline. An android Point holds whole
     * numbers, so scaling and rotation pivot on that rounded point.
     */
    public SkitchDomPoint getCenter() {
        Point center = toPathView().getCenter();
        SkitchDomPoint point = new SkitchDomPoint();
        point.setX(center.x);
        point.setY(center.y);
        return point;
    }

    public boolean isText() {
        return false;
    }

    public boolean isRotatable() {
        return false;
    }

    public boolean isScalable() {
        return true;
    }

    public boolean isMovable() {
        return true;
    }

    public void onDetach() {
    }

    public void accept(ToolVisitor visitor) {
        visitor.visitTransformableArrow(this);
    }

    public SkitchDomArrow getArrow() {
        return arrow;
    }

    /**
     * Return the inverse of the base matrix, or null if there is no base
     * matrix.
     */
    public FitMatrix getInverseMatrix() {
        // Builds a new matrix on each call, so callers may change the result freely.
        FitMatrix i = null;

        if (inverseBase != null) {
            i = new FitMatrix();
            inverseBase.invert(i);
        }

        return i;
    }
}
