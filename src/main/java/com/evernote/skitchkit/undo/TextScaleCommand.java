/*
 * Scales a text node. Redo sets a new font size and origin computed from the transformed text, and
 * undo puts back the font and origin objects held before. The constructor maps the origin through
 * the transform and scales the font size. It then measures the text at that size with the
 * renderer's paint to get bounds placed at the new origin.
 */
package com.evernote.skitchkit.undo;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.evernote.skitchkit.graphics.FitMatrix;
import com.evernote.skitchkit.graphics.TextPaint;
import com.evernote.skitchkit.models.SkitchDomFont;
import com.evernote.skitchkit.models.SkitchDomPoint;
import com.evernote.skitchkit.models.SkitchDomText;
import com.evernote.skitchkit.views.active.TransformedText;
import com.evernote.skitchkit.views.render.CanvasTarget;

public final class TextScaleCommand implements BoundedCommand {

    private SkitchDomPoint originalOrigin;
    private SkitchDomPoint newOrigin;

    private SkitchDomFont originalFont;
    private SkitchDomFont newFont;

    private SkitchDomText text;

    private transient RectF bounds;

    public TextScaleCommand(TransformedText textNode, FitMatrix transform, CanvasTarget renderer) {
        // A null transform or renderer throws instead of leaving the fields unset.
        if (transform != null && renderer != null) {

            text = textNode.getTextNode();

            // The original font and origin objects are kept as they are, so undo restores those
            // exact instances.
            originalOrigin = text.getOrigin();
            originalFont = text.getFont();

            SkitchDomPoint origin = textNode.getOrigin();

            float point[] = {
                    origin.getX(), origin.getY()
            };

            transform.mapPoints(point);

            newFont = new SkitchDomFont();
            // Only the size is set on the new font; size 12 at scale 1.5 gives 18.
            newFont.setSize(textNode.getFont().getSize() * transform.getScale());

            newOrigin = new SkitchDomPoint();
            newOrigin.setX(point[0]);
            newOrigin.setY(point[1]);

            TextPaint textPaint = renderer.getPaint();

            Rect textRect = new Rect();
            textPaint.setTextSize(newFont.getSize());
            textPaint.getTextBounds(textNode.getText(), 0, textNode.getText().length(), textRect);
            RectF textRectF = new RectF(textRect);

            Matrix textTransform = new Matrix();
            // The measured rectangle is shifted by the mapped origin; a text rectangle (0, -20,
            // 100, 5) at origin (10, 50) becomes (10, 30, 110, 55).
            textTransform.setTranslate(point[0], point[1]);

            textTransform.mapRect(textRectF);

            bounds = textRectF;

        } else {
            throw new NullPointerException("the transform,  or renderer cannot be null");
        }

    }

    @Override
    public final void undo() {
        text.setFont(originalFont);
        text.setOrigin(originalOrigin);
    }

    @Override
    public final void redo() {
        text.setFont(newFont);
        text.setOrigin(newOrigin);
    }

    @Override
    public final boolean isPersistent() {
        return true;
    }

    @Override
    public final boolean isReplacing() {
        return false;
    }

    @Override
    public final boolean isVisible() {
        return true;
    }

    @Override
    public final boolean isRotating() {
        return true;
    }

    @Override
    public final RectF getBounds() {
        return this.bounds;
    }

    @Override
    public final String getLabel() {
        return null;
    }

}
