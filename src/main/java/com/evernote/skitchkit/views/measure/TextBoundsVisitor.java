package com.evernote.skitchkit.views.measure;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.evernote.skitchkit.graphics.FitMatrix;
import com.evernote.skitchkit.graphics.TextPaint;
import com.evernote.skitchkit.models.ContainsSkitchText;
import com.evernote.skitchkit.models.SkitchDomFont;
import com.evernote.skitchkit.models.SkitchDomPoint;
import com.evernote.skitchkit.models.SkitchDomStamp;
import com.evernote.skitchkit.models.SkitchDomText;
import com.evernote.skitchkit.views.active.ActiveText;
import com.evernote.skitchkit.views.active.TextActiveTool;
import java.util.concurrent.locks.ReentrantLock;

/**
 * An implementation of a {@link TextMeasurer} that uses a
 * {@link TextPaint} to perform the actual work.
 */
public final class TextBoundsVisitor implements TextMeasurer {
    /*
     * Guards the shared bounds and paint while measuring.
     */
    private ReentrantLock lock = new ReentrantLock();

    private RectF bounds;

    private TextPaint paint;

    private FitMatrix matrix;

    public TextBoundsVisitor() {
        this(new TextPaint());
    }

    private TextBoundsVisitor(TextPaint txtPaint) {
        paint = txtPaint;

        paint.setTypeface(Typeface.SANS_SERIF);
    }

    /**
     * Visits the element while holding the lock, so the bounds returned belong to this call; a
     * visitor method that never sets bounds returns the previous value, or null before any
     * measurement.
     */
    public final RectF measure(ContainsSkitchText containsText) {
        lock.lock();

        try {
            containsText.acceptTextVisitor(this);

            return bounds;
        } finally {
            lock.unlock();
        }
    }

    /**
     * The empty string has zero-size bounds, so this gives an empty rectangle at the origin
     * without changing the stored bounds.
     */
    public final RectF measureEmpty() {
        return measureText(0, 0, "");
    }

    public final void visitText(SkitchDomText element) {
        // The origin is mapped through the fit matrix, when one is set, before measuring, so the
        // bounds come out in view coordinates.
        float[] pts = new float[] { element.getOrigin().getX(), element.getOrigin().getY() };

        if (matrix != null) {
            matrix.mapPoints(pts);
        }

        paint.setScaledTextSize(element.getFont().getSize());

        bounds = measureText(pts[0], pts[1], element.getText());
    }

    public final void visitStamp(SkitchDomStamp element) {
        RectF orig = element.getFrame().getRectF();

        if (matrix != null) {
            matrix.mapRect(orig);
        }

        // For stamps, the text height is 20% of the stamp height.
        float textSize = orig.height() * 1.0f / 100.0f * 20;

        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(Typeface.SANS_SERIF);
        paint.setTextSize(textSize);

        String str = element.getText();
        if (str == null) {
            str = "";
        }

        if (element.renderTextOnRight()) {
            bounds = measureText(orig.right, orig.top, str);
        } else {
            bounds = measureText(orig.left, orig.top, str);
        }

        /*
         * Text rendered on the left of the stamp ends at the anchor, so shift
         * the bounds left by their own width.
         */
        if (!element.renderTextOnRight()) {
            // The width is read once before moving, so both edges shift by the same amount;
            // a 30-wide rect at left 100 ends up at left 70 and right 100.
            float width = bounds.width();
            bounds.left -= width;
            bounds.right -= width;
        }
    }

    public final void visitActiveText(TextActiveTool element) {
        // The lock is reentrant, so this also works when reached through measure, which already
        // holds it.
        lock.lock();

        try {
            SkitchDomText activeNode = element.getTextNode();

            SkitchDomPoint orig = activeNode.getOrigin();
            SkitchDomFont font = activeNode.getFont();
            float[] pts = new float[] { orig.getX(), orig.getY() };

            if (matrix != null) {
                matrix.mapPoints(pts);
            }

            paint.setScaledTextSize(font.getSize());

            bounds = measureText(pts[0], pts[1], element.getText());
        } finally {
            lock.unlock();
        }
    }

    public final void visitActiveTextNode(ActiveText element) {
        float[] pts = new float[] { element.getOrigin().getX(), element.getOrigin().getY() };

        // the points are not mapped through the matrix here

        paint.setTextSize(element.getFont().getSize());

        bounds = measureText(pts[0], pts[1], element.getText());
    }

    private RectF measureText(float x, float y, String text) {
        // The text bounds are relative to the baseline origin, so the top is usually negative;
        // translating by (x, y) places them at the anchor.
        Rect textBounds = new Rect();

        paint.getTextBounds(text, 0, text.length(), textBounds);

        Matrix p = new Matrix();
        p.setTranslate(x, y);

        RectF rect = new RectF(textBounds);
        p.mapRect(rect);

        return rect;
    }

    /**
     * The matrix is shared with the paint so that scaled text sizes follow the same fit.
     */
    public final void setMatrix(FitMatrix m) {
        matrix = m;
        paint.setFitMatrix(m);
    }

    public final void setPaint(TextPaint paint) {
        this.paint = paint;
    }
}
