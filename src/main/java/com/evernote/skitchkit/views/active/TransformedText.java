/*
 * Edits a DOM text element through a copy. The constructor copies colours, line width, text, style
 * and font into the ActiveText base, scaling the font size by the canvas transform. The origin is
 * not stored on the base. Each read maps the element's origin through the canvas transform, then
 * through a local matrix that accumulates drag translations. getNode returns the wrapped element.
 */
package com.evernote.skitchkit.views.active;

import android.graphics.Matrix;
import android.view.MotionEvent;

import com.evernote.skitchkit.event.ToolEvent;
import com.evernote.skitchkit.graphics.FitMatrix;
import com.evernote.skitchkit.models.ContainsSkitchText;
import com.evernote.skitchkit.models.SkitchDomFont;
import com.evernote.skitchkit.models.SkitchDomNode;
import com.evernote.skitchkit.models.SkitchDomPoint;
import com.evernote.skitchkit.models.SkitchDomText;
import com.evernote.skitchkit.models.traversal.SkitchCurrentDrawingVisitor;
import com.evernote.skitchkit.models.traversal.Traversable;
import com.evernote.skitchkit.undo.ToolVisitor;

public final class TransformedText extends ActiveText implements ContainsSkitchText {

    private Matrix matrix;
    private SkitchDomText text;
    private SkitchDomPoint origin;
    /**
     * The last scale applied. It starts at 1, so an event with scale 1 is skipped, as is any
     * repeat of the previous scale.
     */
    private float scale = 1;
    private FitMatrix canvasTransform;

    @Override
    public final SkitchDomNode getNode() {
        return getTextNode();
    }

    public TransformedText(SkitchDomText element, FitMatrix canvasTransform) {
        origin = element.getOrigin();
        matrix = new Matrix();
        this.canvasTransform = canvasTransform;

        text = element;
        setStrokeColor(element.getStrokeColor());
        setFillColor(element.getFillColor());
        setLineWidth(element.getLineWidth());
        setText(element.getText());
        setTextStyle(element.getTextStyle());
        SkitchDomFont f = new SkitchDomFont(element.getFont());
        // For example, a font size of 14 under a canvas scale of 2 becomes 28. The change is made
        // on a newly constructed font object, not on the element's own font.
        f.setSize(f.getSize() * this.canvasTransform.getScale());
        setFont(f);
    }

    @Override
    public final void onDrag(MotionEvent firstEvent, MotionEvent secondEvent,
                       float distanceX, float distanceY, Traversable tappedElement) {
        // Drags accumulate in the local matrix, which getOrigin applies after the canvas
        // transform.
        matrix.postTranslate(-distanceX, -distanceY);
    }

    @Override
    public final void onScale(ToolEvent event) {
        // Scale 1.5 twice in a row applies once, taking 28 to 42. A later 2.0 then gives 84,
        // because each factor multiplies the current size, not the original.
        if (event != null && matrix != null && scale != event.getScale()) {
            scale = event.getScale();
            SkitchDomFont f = getFont();
            f.setSize(f.getSize() * event.getScale());
        }
    }

    @Override
    public final SkitchDomPoint getOrigin() {
        // A new point is built per call, so changing the returned point does not move the text.
        float[] pointVector = {origin.getX(), origin.getY()};
        canvasTransform.mapPoints(pointVector);
        matrix.mapPoints(pointVector);
        SkitchDomPoint point = new SkitchDomPoint();
        point.setX(pointVector[0]);
        point.setY(pointVector[1]);
        return point;
    }

    @Override
    public final boolean isMovable() {
        return true;
    }

    @Override
    public final boolean isFreeform() {
        return true;
    }

    public final SkitchDomText getTextNode() {
        return text;
    }

    @Override
    public final void accept(ToolVisitor visitor) {
        visitor.visitTransformedText(this);
    }

	@Override
	public final void acceptDrawingVisitor(SkitchCurrentDrawingVisitor visitor) {
        visitor.execute(this);
        return;
	}
}
