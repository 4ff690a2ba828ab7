/*
 * Turns the text being typed into a text node, which redo adds to the document and undo removes,
 * but only when the text is non-empty. The constructor maps the origin and font size into document
 * coordinates and copies the colors and style. It then measures the text with the canvas paint to
 * compute the bounds, shifting both origin and bounds left for right-to-left text.
 */
package com.evernote.skitchkit.undo;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.evernote.skitchkit.graphics.FitMatrix;
import com.evernote.skitchkit.graphics.TextPaint;
import com.evernote.skitchkit.models.SkitchDomDocument;
import com.evernote.skitchkit.models.SkitchDomFont;
import com.evernote.skitchkit.models.SkitchDomPoint;
import com.evernote.skitchkit.models.SkitchDomText;
import com.evernote.skitchkit.models.SkitchDomTextImpl;
import com.evernote.skitchkit.views.active.ActiveText;
import com.evernote.skitchkit.views.render.CanvasTarget;

/**
 * Undo action for text creation.
 */
public final class TextAction implements BoundedCommand {

    private SkitchDomTextImpl text;

    private transient RectF bounds;

    private SkitchDomDocument document;

    public TextAction(final ActiveText activeText,
                      final FitMatrix canvasToImage,
                      final SkitchDomDocument document,
                      final CanvasTarget canvasTarget) {
        // save state for undo history
        if (canvasToImage == null || document == null) {
            throw new NullPointerException("document or transform cannot be null");
        }

        final float[] pt = {activeText.getOrigin().getX(), activeText.getOrigin().getY()};
        // pt is reused below as the translation that places the measured bounds at the text
        // origin.
        canvasToImage.mapPoints(pt);
        final SkitchDomPoint dataOrigin = new SkitchDomPoint();
        dataOrigin.setX(pt[0]);
        dataOrigin.setY(pt[1]);

        // scale the font size
        SkitchDomFont font = new SkitchDomFont(activeText.getFont());
        // The copy is scaled so the typed font stays untouched: a size of 24 at scale 0.5 becomes
        // 12.
        font.setSize(font.getSize() * canvasToImage.getScale());

        // create the text node
        this.text = new SkitchDomTextImpl();
        this.text.setOrigin(dataOrigin);
        this.text.setFont(font);
        this.text.setFillColor(activeText.getFillColor());
        this.text.setStrokeColor(activeText.getStrokeColor());
        this.text.setText(activeText.getText());
        this.text.setTextStyle(activeText.getTextStyle());

        final Matrix matrix = new Matrix();
        matrix.setTranslate(pt[0], pt[1]);
        // measureText returns bounds relative to the text origin, so translating by pt moves them
        // into document coordinates.
        final RectF modelBounds = measureText(canvasTarget, font);
        matrix.mapRect(modelBounds);
        // For right-to-left text the origin and bounds both move left by the measured width, so a
        // width of 80 moves an origin at x 100 to x 20.
        if (text.getDirection() == SkitchDomText.TextDirection.RIGHT_TO_LEFT) {
            final float adjustment = modelBounds.width() * -1;
            text.getOrigin().translate(adjustment, 0);
            modelBounds.offset(adjustment, 0);
        }

        bounds = modelBounds;

        this.document = document;

    }

    /**
     * Sets the shared paint's text size to the scaled font size and reads the glyph bounds, whose
     * top is negative above the baseline. The text must be non-null, or the length() call throws.
     */
    private RectF measureText(CanvasTarget canvasTarget, SkitchDomFont font) {
        //Measure the text
        final TextPaint mPaint = canvasTarget.getPaint();
        final Rect textBounds = new Rect();
        mPaint.setTextSize(font.getSize());
        mPaint.getTextBounds(text.getText(), 0, text.getText().length(), textBounds);
        return new RectF(textBounds);
    }

    @Override
    public void redo() {
        if (hasContent()) {
            document.add(text);
        }
    }

    @Override
    public void undo() {
        if (hasContent()) {
            document.remove(text);
        }
    }

    @Override
    public boolean isPersistent() {
        return text != null && !TextUtils.isEmpty(text.getText());
    }

    @Override
    public boolean isReplacing() {
        return true;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public boolean isRotating() {
        return false;
    }

    @Override
    public RectF getBounds() {
        return bounds;
    }

    /**
     * Text is only added to the document if there is actually text. Tracked using this method
     */
    public boolean hasContent() {
        // Applies the same emptiness rule as isPersistent plus a document check, so an empty entry
        // is never added or removed.
        return document != null && text != null && !TextUtils.isEmpty(text.getText());
    }

    @Override
    public String getLabel() {
        return null;
    }

}
