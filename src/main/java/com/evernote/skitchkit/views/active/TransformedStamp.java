/*
 * Wraps a stamp for editing. Most getters and setters forward to the wrapped stamp, but the frame
 * is rebuilt on each read: the stamp's frame is copied, mapped through the canvas matrix, then
 * shifted by the accumulated drag translation. The tail angle is held locally, seeded from the
 * stamp, and turned ten degrees per whole unit of event rotation. It is reported truncated to a
 * multiple of 45. Setters for frame, extension, children and transform do nothing, and the node
 * reports itself as not selectable but movable, rotatable and scalable.
 */
package com.evernote.skitchkit.views.active;

import android.view.MotionEvent;

import com.evernote.skitchkit.event.ToolEvent;
import com.evernote.skitchkit.graphics.FitMatrix;
import com.evernote.skitchkit.model.StrokeColor;
import com.evernote.skitchkit.models.SkitchAffineTransform;
import com.evernote.skitchkit.models.SkitchDomNode;
import com.evernote.skitchkit.models.SkitchDomRect;
import com.evernote.skitchkit.models.SkitchDomStamp;
import com.evernote.skitchkit.models.SkitchDomText.TextDirection;
import com.evernote.skitchkit.models.traversal.SkitchCurrentDrawingVisitor;
import com.evernote.skitchkit.models.traversal.SkitchDomVisitor;
import com.evernote.skitchkit.models.traversal.Traversable;
import com.evernote.skitchkit.undo.ToolVisitor;
import com.evernote.skitchkit.views.measure.TextElementVisitor;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class TransformedStamp implements SkitchDomStamp, ActiveNode {
    /**
     * Local tail angle in degrees. It is null when the stamp had none, and rotation events are
     * then ignored.
     */
    private Integer tailAngle;
    private SkitchDomStamp stamp;
    /**
     * A reused rect that getFrame overwrites on every call, so a caller holding a returned frame
     * sees it change.
     */
    private SkitchDomRect frame;
    /**
     * Holds the matrix passed in, not a copy. inverseMatrix is computed from it once, in the
     * constructor.
     */
    private FitMatrix forwardMatrix;
    private FitMatrix inverseMatrix;
    /**
     * Accumulates drag offsets that are applied after the canvas mapping.
     */
    private FitMatrix translation;

    @Override
    public final SkitchDomNode getNode() {
        return getStamp();
    }

    public TransformedStamp(SkitchDomStamp stamp, FitMatrix matrix) {
        this.stamp = stamp;
        translation = new FitMatrix();

        forwardMatrix = matrix;
        FitMatrix inverse = new FitMatrix();
        forwardMatrix.invert(inverse);
        inverseMatrix = inverse;


        frame = new SkitchDomRect(stamp.getFrame());
		tailAngle = stamp.getTailAngleInDegrees();
    }

    @Override
    public final void onTouchStart(MotionEvent firstEvent) {

    }

    @Override
    public final void onDrag(MotionEvent firstEvent, MotionEvent secondEvent,
                       float distanceX, float distanceY, Traversable tappedElement) {
        // postTranslate appends, so drags add up: distanceX 3 and then 4 leave an x translation of
        // -7.
        translation.postTranslate(-distanceX, -distanceY);
    }

    @Override
    public final void onScale(ToolEvent event) {
		// Adding 360 keeps the result non-negative for turns down to -360. For example, 350 with
		// rotation 2.7 gives 370, then 730, then 10; 10 with rotation -3.2 gives -20, then 340.
		if (tailAngle != null && event != null) {
			tailAngle += (int)event.getRotation() * 10;
			tailAngle += 360;
			tailAngle %= 360;
		}
    }

    @Override
    public SkitchDomRect getFrame() {
        // The canvas mapping comes before the drag translation, because the translation holds
        // touch-distance offsets.
        SkitchDomRect r = stamp.getFrame();
        frame.setX(r.getX());
        frame.setY(r.getY());
        frame.setHeight(r.getHeight());
        frame.setWidth(r.getWidth());
        forwardMatrix.mapDomRect(frame);
        translation.mapDomRect(frame);
        return frame;
    }

    @Override
    public boolean isMovable() {
        return true;
    }
    @Override
    public final boolean isFreeform() {
        return true;
    }

    @Override
    public boolean isText() {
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

    public final FitMatrix getForwardMatrix() {
        return forwardMatrix;
    }

    public final FitMatrix getInverseMatrix() {
        return inverseMatrix;
    }

    @Override
    public void setFrame(SkitchDomRect newFrame) {
    }

    @Override
    public String getStampName() {
        return stamp.getStampName();
    }

    @Override
    public void setStampName(String name) {
        stamp.setStampName(name);
    }

    @Override
    public String getLabelGuid() {
        return stamp.getLabelGuid();
    }

    @Override
    public void setLabelGuid(String guid) {
        stamp.setLabelGuid(guid);
    }

    @Override
    public boolean hasText() {
        return stamp.hasText();
    }

    @Override
    public boolean renderTextOnRight() {
        // With no tail, text goes right. With a tail, an angle from 315 through 45 inclusive puts
        // it left, so 0 and 315 give false while 90 gives true.
        if (!hasTail()) return true;
        // Brings the rounded angle into 0..359, so -45 becomes 315.
        int angle = (getTailAngleInDegrees() + 360) % 360;
        if ((angle >= 315) || (angle <= 45)) return false;

        return true;
    }

    @Override
    public void acceptVisitor(SkitchDomVisitor visitor) {
        visitor.execute(this);
    }

    @Override
    public Map<Object, Object> getExtension() {
        return stamp.getExtension();
    }

    @Override
    public void setExtension(Map<Object, Object> extension) {
    }

    @Override
    public CopyOnWriteArrayList<SkitchDomNode> getChildren() {
        return stamp.getChildren();
    }

    @Override
    public void setChildren(CopyOnWriteArrayList<SkitchDomNode> children) {
    }

    @Override
    public SkitchAffineTransform getTransform() {
        return stamp.getTransform();
    }

    @Override
    public void setTransform(SkitchAffineTransform transform) {
    }

    @Override
    public String getType() {
        return stamp.getType();
    }

    @Override
    public boolean hasChildren() {
        return stamp.hasChildren();
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public StrokeColor getColor() {
        return stamp.getColor();
    }

    @Override
    public String getGuid() {
        return stamp.getGuid();
    }

    @Override
    public void setGuid(String guid) {
        stamp.setGuid(guid);
    }

    @Override
    public void setGuid(UUID guid) {
        stamp.setGuid(guid);
    }

    @Override
    public void setTextContent(String content) {
    }

    public final SkitchDomStamp getStamp() {
        return stamp;
    }


	@Override
	public Integer getTailAngleInDegrees() {
		// Integer division truncates to a multiple of 45: 10 gives 0, 100 gives 90 and 359 gives
		// 315.
		return tailAngle == null ? null : ((tailAngle / 45) * 45);
	}

	@Override
	public void setTailAngleInDegrees(Integer tailAngleInDegrees) {
		tailAngle = tailAngleInDegrees;
	}

	@Override
	public boolean hasTail() {
		return stamp.hasTail();
	}

	@Override
	public void acceptDrawingVisitor(SkitchCurrentDrawingVisitor visitor) {
		visitor.execute(this);
	}

	@Override
	public final void onRelease() {
	}
	@Override
	public void onDetach() {
	}

    @Override
    public void accept(ToolVisitor visitor) {
        visitor.visitStamp(this);
    }

	@Override
	public String getText() {
		return stamp.getText();
	}

	@Override
	public void setText(String text) {
		// Newlines are removed before forwarding, so "a\nb" is stored as "ab"; the text must be
		// non-null.
		stamp.setText(text.replace("\n", ""));
	}

	@Override
	public TextDirection getDirection() {
		return stamp.getDirection();
	}

    @Override
    public void acceptTextVisitor(TextElementVisitor visitor) {
        visitor.visitStamp(this);
    }
}
