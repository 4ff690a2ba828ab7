/*
 * Holds a straight arrow while it is drawn. onDrag stores the two touch positions as the start and
 * end points, swapping them when the view state asks for head-first arrows. toPathView turns those
 * points into a closed outline of shaft and head: computeArrowPath writes the outline as an SVG
 * path string, PathBuilder parses it back, and getAndroidPath unwraps the result. The head length
 * starts at the view state's large stroke, and getToolArrowSize shortens it for short arrows.
 */
package com.evernote.skitchkit.views.active;

import android.graphics.Path;
import android.view.MotionEvent;

import com.evernote.skitchkit.event.ToolEvent;
import com.evernote.skitchkit.models.SkitchDomArrow;
import com.evernote.skitchkit.models.SkitchDomArrowImpl;
import com.evernote.skitchkit.models.SkitchDomColor;
import com.evernote.skitchkit.models.SkitchDomNode;
import com.evernote.skitchkit.models.SkitchDomPoint;
import com.evernote.skitchkit.models.traversal.SkitchCurrentDrawingVisitor;
import com.evernote.skitchkit.models.traversal.SkitchDomVisitor;
import com.evernote.skitchkit.models.traversal.Traversable;
import com.evernote.skitchkit.undo.ToolVisitor;
import com.evernote.skitchkit.views.PathBuilder;
import com.evernote.skitchkit.views.state.ViewState;

/**
 * A single-segment arrow
 * 
 */
public class ActiveArrow extends SkitchDomArrowImpl implements SkitchDomArrow, ActiveNode {
    protected float endX;

    protected float startX;

    protected float endY;

    protected float startY;

    protected float headSize;

    /**
     * When true, onDrag makes the current touch the start and the first touch the end, so the head
     * sits where the drag began.
     */
    protected boolean reversed = false;

    public ActiveArrow() {
    }

    /**
     * Takes the head direction, the head size and the fill colour from the view state; no stroke
     * colour is set here.
     */
    public ActiveArrow(ViewState viewState) {
        reversed = viewState.isHeadFirst();
        setHeadSize(viewState.getScaledLargeStroke());
        setFillColor(new SkitchDomColor(viewState.getColor()));
    }

    /**
     * Rebuilds the outline from the current end points on every call, so nothing is cached between
     * frames.
     */
    public final PathBuilder toPathView() {
        String data = computeArrowPath();

        PathBuilder path = new PathBuilder();
        path.parseSvgPath(data);

        return path;
    }
    
    public Path getAndroidPath() {
        return toPathView().getPath();
    }

    @Override
    public final void onTouchStart(MotionEvent touchEvent) {
    }

    /**
     * touchEvent0 is treated as where the drag began and touchEvent1 as where it is now. The
     * displacement and root are unused because the end points are set directly rather than moved.
     */
    public void onDrag(MotionEvent touchEvent0, MotionEvent touchEvent1, float displacementX, float displacementY,
            Traversable root) {
        if (!reversed) {
            startX = touchEvent0.getX();
            endX = touchEvent1.getX();
            startY = touchEvent0.getY();
            endY = touchEvent1.getY();
        } else {
            startX = touchEvent1.getX();
            endX = touchEvent0.getX();
            startY = touchEvent1.getY();
            endY = touchEvent0.getY();
        }
    }

    @Override
    public void onScale(ToolEvent toolEvent) {
        // do nothing
    }

    @Override
    public void acceptVisitor(SkitchDomVisitor v) {
        v.execute(this);
    }

    @Override
    public final void acceptDrawingVisitor(SkitchCurrentDrawingVisitor v) {
        v.execute(this);
    }

    @Override
    public final void onRelease() {
    }

    @Override
    public void onDetach() {
    }

    @Override
    public float getLineWidth() {
        return super.getLineWidth();
    }

    /**
     * Caps the head at a fifth of the arrow's length. With headSize 20, a 60-long arrow is under
     * 100, so its head is 12. A 150-long arrow keeps 20. A zero-length arrow gets a head of 0.
     */
    public Float getToolArrowSize() {
        float[] o = new float[] { getStartX(), getStartY() };
        float[] e = new float[] { getEndX(), getEndY() };
        double length = Math.sqrt(Math.pow((e[0] - o[0]), 2) + Math.pow((e[1] - o[1]), 2));

        // short arrows get a head proportional to their length
        if (length < headSize * 5) {
            return (float) (length / 5.0);
        }

        return headSize;
    }

    /**
     * The arrow outline as an SVG path: a shaft a quarter of the head size wide, ending in a head
     * as long as the head size and 1.2 times as wide, pointing at the end point.
     */
    private String computeArrowPath() {
        PathBuilder path = new PathBuilder();
        float head = getToolArrowSize();
        // through the getters, so a moved or turned arrow (TransformableArrow) is outlined where it is now
        float startX = getStartX(), startY = getStartY(), endX = getEndX(), endY = getEndY();
        // Direction from start to end; the head points along it toward the end point.
        float dx = endX - startX, dy = endY - startY;
        float length = (float) Math.hypot(dx, dy);
        // A zero-length arrow has no direction, so the path is returned empty and the division
        // below never sees zero.
        if (length == 0f) {
            return path.toString();
        }
        // unit vector along the arrow and its normal
        float ux = dx / length, uy = dy / length, nx = -uy, ny = ux;
        float shaft = head / 8f, wing = head * 0.6f;
        // Base of the head, one head length back from the tip. For start (0,0), end (100,0) and
        // head 20: u=(1,0), n=(0,1), the base is (80,0), the shaft half-width is 2.5 and the wing
        // half-width is 12.
        float bx = endX - ux * head, by = endY - uy * head;
        // Traces the outline once around: along one side of the shaft, out to one wing, to the
        // tip, back to the other wing, and down the shaft's other side to the start.
        path.moveTo(startX + nx * shaft, startY + ny * shaft);
        path.lineTo(bx + nx * shaft, by + ny * shaft);
        path.lineTo(bx + nx * wing, by + ny * wing);
        path.lineTo(endX, endY);
        path.lineTo(bx - nx * wing, by - ny * wing);
        path.lineTo(bx - nx * shaft, by - ny * shaft);
        path.lineTo(startX - nx * shaft, startY - ny * shaft);
        path.close();
        return path.toString();
    }

    public final void setHeadSize(float headSize) {
        this.headSize = headSize;
    }

    public float getEndX() {
        return endX;
    }

    public float getStartX() {
        return startX;
    }

    public float getEndY() {
        return endY;
    }

    public float getStartY() {
        return startY;
    }

    private void setEndX(float x) {
        this.endX = x;
    }

    private void setStartX(float x) {
        this.startX = x;
    }

    private void setStartY(float y) {
        this.startY = y;
    }

    private void setEndY(float y) {
        this.endY = y;
    }

    public boolean isFreeform() {
        return false;
    }

    public void setTextContent(String text) {
        // We can't have text, therefore no-op.
    }

    public boolean isText() {
        return false;
    }

    public boolean isRotatable() {
        return true;
    }

    public boolean isScalable() {
        return true;
    }

    /**
     * Builds a new point from the getters on each call, so a subclass's mapped coordinates are
     * what callers see.
     */
    public SkitchDomPoint getStartPoint() {
        return new SkitchDomPoint(getStartX(), getStartY());
    }

    /**
     * ActiveArrow itself wraps no DOM node, so this is null; TransformableArrow overrides it to
     * return its wrapped arrow.
     */
    public SkitchDomNode getNode() {
        return null;
    }

    /**
     * Only the private setters write the coordinates here; onDrag writes the fields directly.
     */
    public void setStartPoint(SkitchDomPoint point) {
        this.setStartX(point.getX());
        this.setStartY(point.getY());
    }

    public SkitchDomPoint getEndPoint() {
        return new SkitchDomPoint(getEndX(), getEndY());
    }

    public void setEndPoint(SkitchDomPoint point) {
        this.setEndX(point.getX());
        this.setEndY(point.getY());
    }

    /**
     * The Float is unboxed to call setHeadSize, so passing null throws a NullPointerException.
     */
    public void setToolArrowSize(Float arrowSize) {
        this.setHeadSize(arrowSize);
    }

    public boolean isMovable() {
        return true;
    }

    public void accept(ToolVisitor visitor) {
        visitor.visitArrow(this);
    }
}
