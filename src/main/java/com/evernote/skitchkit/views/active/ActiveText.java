/*
 * Represents a text element being edited, built on the DOM text model. Dragging translates its
 * origin by the negated distances, but only for a drag that began on this element. placeOrigin
 * shifts a point up by one line height and makes it the origin, and onScale multiplies the font
 * size. It reports itself as text but not as movable, scalable or rotatable, and each visitor is
 * sent to its text-specific callback.
 */
package com.evernote.skitchkit.views.active;

import android.view.MotionEvent;

import com.evernote.skitchkit.event.ToolEvent;
import com.evernote.skitchkit.graphics.FitMatrix;
import com.evernote.skitchkit.graphics.TextPaint;
import com.evernote.skitchkit.models.SkitchDomNode;
import com.evernote.skitchkit.models.SkitchDomPoint;
import com.evernote.skitchkit.models.SkitchDomTextImpl;
import com.evernote.skitchkit.models.traversal.SkitchCurrentDrawingVisitor;
import com.evernote.skitchkit.models.traversal.SkitchDomVisitor;
import com.evernote.skitchkit.models.traversal.Traversable;
import com.evernote.skitchkit.undo.ToolVisitor;
import com.evernote.skitchkit.views.measure.TextElementVisitor;

public class ActiveText extends SkitchDomTextImpl implements ActiveNode {

    /**
     * Holds the down position of the drag currently being applied. It is reset to zero when a drag
     * is rejected, so a later gesture is not taken as its continuation.
     */
    private float lastX;
    private float lastY;

    @Override
    public void onDrag(MotionEvent firstEvent, MotionEvent secondEvent,
                             float distanceX, float distanceY, Traversable tappedElement) {
        // A drag applies if it hits this element, or if it continues an accepted gesture,
        // recognised by the same first-event position. For example, a drag that began at (120, 40)
        // on this text keeps moving it after the finger leaves it.
        if (((tappedElement != null) && (tappedElement.equals(this))) ||
            ((lastX == firstEvent.getX()) && (lastY == firstEvent.getY()))) {
            lastX = firstEvent.getX();
            lastY = firstEvent.getY();

            // The distances are negated, so a distanceX of 5 shifts the point returned by
            // getOrigin 5 to the left.
            FitMatrix matrix = new FitMatrix();
            matrix.setTranslate(-distanceX, -distanceY);

            matrix.mapPoint(getOrigin());
        } else {
            lastX = 0;
            lastY = 0;
        }

    }

    @Override
    public final void onTouchStart(MotionEvent firstEvent) {
    }

    /**
     * Moves the given point up by one line height at this text's font size, then stores it as the
     * origin. For example, with a line height of 23, (50, 100) becomes (50, 77). With no paint or
     * no font, the point is used unchanged.
     */
    public final void placeOrigin(SkitchDomPoint origin, TextPaint tracker) {
        if (tracker != null && getFont() != null) {
            // The line height is read at the font size, and the saved size is restored so the
            // shared paint is left unchanged.
            float savedSize = tracker.getTextSize();
            tracker.setTextSize(getFont().getSize());
            float height = tracker.getLineHeight();
            origin.translate(0, -height);
            tracker.setTextSize(savedSize);
        }
        this.setOrigin(origin);
    }

    @Override
    public void onScale(ToolEvent event) {
        // Multiplies the current size, so repeated calls compound: 12 at scale 1.5 becomes 18,
        // then 27.
        getFont().setSize(getFont().getSize() * event.getScale());
    }

    @Override
    public void acceptVisitor(SkitchDomVisitor visitor) {
        visitor.execute(this);
    }

    @Override
	public void acceptDrawingVisitor(SkitchCurrentDrawingVisitor visitor) {
        visitor.execute(this);
        return;
	}

    @Override
    public boolean isMovable() {
        return false;
    }

    @Override
    public boolean isFreeform() {
        return false;
    }

    @Override
    public SkitchDomNode getNode() {
        // Returns null here; TransformedText overrides this to return its wrapped node.
        return null;
    }

    @Override
    public final void setTextContent(String content) {
        setText(content);
    }

    @Override
    public final boolean isText() {
        return true;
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
    public final void onRelease() {
    }

    @Override
    public final void onDetach() {
    }

    @Override
    public void accept(ToolVisitor visitor) {
        visitor.visitText(this);
    }

	@Override
	public void acceptTextVisitor(TextElementVisitor visitor) {
		visitor.visitActiveTextNode(this);
	}
}
