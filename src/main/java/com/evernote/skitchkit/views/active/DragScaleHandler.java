/*
 * Lets the user move or resize a rectangle inside the document frame mapped to screen coordinates.
 * At the start of each gesture a hit test against a border band picks the mode: inside the inner
 * bounds moves the rectangle, inside the band resizes sides, and anywhere else ignores the
 * gesture. The rectangle lives in bounds2, and innerBounds and outerBounds are rebuilt from it
 * after every change. An AxisLockTracker decides, per gesture, which axes and sides may be
 * adjusted.
 */
package com.evernote.skitchkit.views.active;

import com.evernote.skitchkit.R;

import android.content.res.Resources;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.evernote.skitchkit.event.ToolEvent;
import com.evernote.skitchkit.graphics.Axis;
import com.evernote.skitchkit.graphics.BoundedRectangle;
import com.evernote.skitchkit.graphics.Side;
import com.evernote.skitchkit.models.traversal.SkitchCurrentDrawingVisitor;
import com.evernote.skitchkit.models.traversal.SkitchDomVisitor;
import com.evernote.skitchkit.models.traversal.Traversable;
import com.evernote.skitchkit.util.AxisLockTracker;
import com.evernote.skitchkit.undo.ToolVisitor;
import com.evernote.skitchkit.views.state.ViewState;

public final class DragScaleHandler extends AnchoredRectShape {
    /**
     * The rectangle being edited, in screen coordinates. Every move and resize goes through its
     * constraining methods against the screen frame.
     */
    private BoundedRectangle bounds2;
    private ViewState host;
    private float handleSize;
    private float borderWidth;
    private float leftInset;
    private float topInset;
    private float rightInset;
    /**
     * The document frame in document coordinates, copied once. getScreenBounds maps a fresh copy
     * each call, so the current host matrix is always used.
     */
    private RectF frame;
    /**
     * innerBounds is bounds2 shrunk by borderWidth on each side and outerBounds is bounds2 grown
     * by it; the band between them is the resize grip. Both are public and are rewritten by
     * updateBounds.
     */
    public RectF innerBounds;
    public RectF outerBounds;
    /**
     * Down position of the last handled gesture. It starts at (-1, -1) so the first drag always
     * runs a fresh hit test.
     */
    private PointF lastPoint;
    /**
     * Mode chosen when a gesture starts, kept for every move until a new down position is seen.
     */
    private TouchMode mode = TouchMode.None;
    
    /**
     * Tracks locked axes and granted sides for the current gesture, and is cleared whenever a new
     * gesture starts.
     */
    public AxisLockTracker snapper;
    
    public final float getHandleSize() {
        return handleSize;
    }
    
    public final float getBorderWidth() {
        return borderWidth;
    }
    
    public final float getLeftInset() {
        return leftInset;
    }
    
    public final float getTopInset() {
        return topInset;
    }
    
    /**
     * Order matters. The rects must exist before loadDimens calls updateBounds, and the host
     * matrix is refreshed so the frame maps to current screen coordinates.
     */
    public DragScaleHandler(final ViewState viewState, final Resources resources) {
        initRects();
        host = viewState;
        host.refreshMatrix();
        loadDimens(resources);
      
    }

    private void initRects() {
        innerBounds = new RectF();
        outerBounds = new RectF();
        lastPoint = new PointF(-1, -1);
        snapper = new AxisLockTracker();
    }

    /**
     * With null resources, the border width and insets stay 0, so the inner and outer bounds equal
     * bounds2 and the hit test never yields Scale.
     */
    private void loadDimens(final Resources resources) {
        frame = new RectF(host.getDocument().getFrame().getRectF());
        bounds2 = new BoundedRectangle(getScreenBounds());
        if (resources != null) {
            loadResources(resources);
        }
        updateBounds();
    }

    private void applyInset(final float inset) {
        bounds2.setMargin(inset);
    }

    private RectF getScreenBounds() {
        RectF bounds = new RectF(frame);
        host.getMatrix().mapRect(bounds);
        return bounds;
    }

    private void loadResources(Resources resources) {
        leftInset = resources.getDimension(R.dimen.shapes_handle_left_inset);
        handleSize = resources.getDimension(R.dimen.shapes_Handle_size);
        topInset = resources.getDimension(R.dimen.shapes_handle_top_inset);
        rightInset = resources.getDimension(R.dimen.shapes_handle_right_inset);
        borderWidth = resources.getDimension(R.dimen.shapes_handle_border);
        // The general inset becomes the margin of bounds2, while the left and top insets are only
        // exposed through getters here.
        applyInset(resources.getDimension(R.dimen.shapes_handle_inset));
    }

    @Override
    public final boolean isMovable() {
        return false;
    }

    @Override
    public final boolean isRotatable() {
        return false;
    }

    @Override
    public final boolean isScalable() {
        return false;
    }

    @Override
    public final void onTouchStart(final MotionEvent firstEvent) {

    }

    @Override
    public final void onDrag(final MotionEvent firstEvent, final MotionEvent secondEvent,
                             final float distanceX, final float distanceY, final Traversable tappedElement) {
        // (x, y) is the current finger position; the first event only identifies the gesture.
        float x = secondEvent.getX(), y = secondEvent.getY();
               
        // A first-event position different from the stored one marks a new gesture. The mode is
        // then hit-tested once at the current point, and the axis locks are cleared.
        if (!lastPoint.equals(firstEvent.getX(), firstEvent.getY())) {
            mode = hitTest(x, y);
            resetSnapState();
        }
        
        applyMode(mode, x, y, distanceX, distanceY);
        lastPoint.set(firstEvent.getX(), firstEvent.getY());
    }
    
    private void resetSnapState() {
        snapper.reset();
    }

    private void applyMode(final TouchMode mode, final float x, final float y, final float distanceX, final float distanceY) {
        if (mode == TouchMode.Drag) {
            dragBy(distanceX, distanceY);
        } else if (mode == TouchMode.Scale) {
            scaleBy(x, y, distanceX, distanceY);
        }
        // Inner and outer bounds are refreshed even in None mode.
        updateBounds();
    }

    private TouchMode hitTest(final float x, final float y) {
        // A zero-size rect stands for the point, so edges count as inside. With bounds2 spanning
        // 100..200 and a border of 10, outer spans 90..210 and inner spans 110..190. So x=150
        // gives Drag, x=105 gives Scale and x=220 gives None.
        RectF point = new RectF(x, y, x, y); 
        return outerBounds.contains(point) ?
                 innerBounds.contains(point) ? 
                     TouchMode.Drag :
                     TouchMode.Scale :
                 TouchMode.None;
    }

    private void dragBy(final float distanceX, final float distanceY) {
        final RectF parentRect = getScreenBounds();
        // Distances are negated so the rectangle follows the finger. Each axis delta is clamped by
        // bounds2 against the screen frame before the offset is applied.
        float inverseBy = -1;
        float dx = bounds2.constrainDelta(parentRect, Axis.Horizontal, distanceX * inverseBy);
        float dy = bounds2.constrainDelta(parentRect, Axis.Vertical, distanceY * inverseBy);
        bounds2.offset(dx, dy);
    }

    /**
     * The touch is first expressed relative to the centre of bounds2. outerLeft and innerLeft hold
     * half heights and drive the vertical test. On each axis, a touch in the band, or on an
     * already locked axis, adjusts the side on the touch's side of centre; otherwise the axis is
     * locked. Once locked, later moves in the same gesture take the adjust branch for that axis.
     */
    private void scaleBy(final float x, final float y, final float distanceX, final float distanceY) {
        // given starting dimeninstions -> calculate dimensions for new region
        // translation to center of bounds2 space
        PointF sourcePoint = toLocalPoint(bounds2, x, y);
        float outerRight = outerBounds.width() / 2;
        float outerLeft = outerBounds.height() / 2;
        float innerRight = innerBounds.width() / 2;
        float innerLeft = innerBounds.height() / 2;
        
        if (isOutside(sourcePoint.x, innerRight, outerRight) || snapper.isAxisLocked(Axis.Horizontal)) {
            Side edge = edgeFor(sourcePoint.x, Axis.Horizontal);
            if (canMoveTo(x, edge)) {
                // The cast truncates toward zero, so a move under one pixel leaves the side
                // unchanged.
                snapTo((int)distanceX, edge);
            }
        } else {
            snapper.lockAxis(Axis.Horizontal);
        }
        
        if (!isOutside(sourcePoint.y, innerLeft, outerLeft) && !snapper.isAxisLocked(Axis.Vertical)) {
            snapper.lockAxis(Axis.Vertical);
        } else {
            Side edge = edgeFor(sourcePoint.y, Axis.Vertical);
            if (canMoveTo(y, edge)) {
                snapTo((int)distanceY, edge);
            }
        }
    }
    
    /**
     * A side that is not beyond the frame can always move. Otherwise, the touch coordinate on that
     * side's axis must lie strictly inside outerBounds or strictly inside the frame.
     */
    private boolean canMoveTo(final float value, final Side side) {
        Axis axis = side.getOrientation();
        RectF parent = getScreenBounds();
        if (bounds2.isBeyondSide(side, parent)) {
            boolean valueOutsideBounds = isBetween(value, outerBounds, axis);
            boolean valueInsideParent = isBetween(value, parent, axis);
            return valueOutsideBounds || valueInsideParent;
        }
        return true;
    }

    private static boolean isBetween(final float value, final RectF target, final Axis axis) {
        return value > axis.getStartSide().getSideValue(target) && value < axis.getEndSide().getSideValue(target);
    }

    private static Side edgeFor(final float v, final Axis axis) {
        // signum is taken before the cast, so 0.3 still counts as positive and picks the end side;
        // zero and negative values pick the start side.
        return (int)Math.signum(v) == 1.0 ? axis.getEndSide() : axis.getStartSide();
    }

    /**
     * True when |p| lies strictly between the half sizes, which is the border band on either side.
     * With inner 40 and outer 60, p=-45 is in the band but p=40 is not.
     */
    private static boolean isOutside(final float p, final float inner, final float outer) {
        float distance = Math.abs(p);
        return distance > inner && distance < outer;
    }

    private static PointF toLocalPoint(final RectF parent, final float x, final float y) {
        PointF point = new PointF();
        // translation to center of bounds2 space
        point.x = x - parent.centerX();
        point.y = y - parent.centerY();
        return point;
    }

    private void snapTo(final int deltaAdjust, final Side side) {
        RectF parent = getScreenBounds();
        // The side is adjusted only if the tracker still grants it for this gesture.
        if (snapper.tryAcquire(side)) {
            bounds2.adjustSide(parent, side, deltaAdjust);
        }
    }

    /**
     * A negative inset grows the rect. For example, bounds2 spanning 100..200 with a border of 10
     * gives inner 110..190 and outer 90..210.
     */
    private void updateBounds() {
        innerBounds.set(bounds2);
        outerBounds.set(bounds2);
        innerBounds.inset(borderWidth, borderWidth);
        outerBounds.inset(borderWidth * -1, borderWidth * -1);
    }

    @Override
    public final void onRelease() {
    }

    @Override
    public final void onScale(ToolEvent event) {
        float scale = event.getScale();
        RectF parent = getScreenBounds();
        bounds2.keepInside(scale, parent);
        updateBounds();
    }

    @Override
    public final void acceptVisitor(SkitchDomVisitor visitor) {
        visitor.execute(this);
    }

	@Override
	public final void acceptDrawingVisitor(SkitchCurrentDrawingVisitor visitor) {
        visitor.execute(this);
	}

    /**
     * Returns the field itself; changes made through it are not reflected in innerBounds or
     * outerBounds until updateBounds runs.
     */
    public final RectF getBounds2() {
        return bounds2;
    }

    @Override
    public final void accept(ToolVisitor visitor) {
        visitor.visitDragScale(this);
    }
}
