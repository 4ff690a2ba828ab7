/*
 * Draws a spotlight overlay over rectangular targets. Each highlight drawable is painted first,
 * then the whole canvas is covered with the background paint, then a green stroked rectangle is
 * drawn around each highlight when showHighlights and showBorders are both set. drawHighlight
 * paints a radial gradient sized to a target's bounds. drawBorder enlarges those bounds and pulls
 * them back inside the canvas margin. The first onDraw notifies the listener once.
 */
package com.evernote.help;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.evernote.R;
import com.evernote.logging.LoggerFactory;

public class RectSpotlightView extends SpotlightView {

    private static final org.a.a.m LOG = LoggerFactory.getLogger(RectSpotlightView.class);
    /**
     * Used as the stroke width in dp.
     */
    private final int defaultPadding = 3;
    /**
     * Used as the gap in dp kept between a border and the canvas edge.
     */
    private final int defaultSpacing = 1;
    private int margin;
    private Paint strokePaint;
    private Rect bounds;
    private int strokeWidth;
    private int strokeColor;

    public RectSpotlightView(Context context) {
        super(context);
        initPaint();
    }

    public RectSpotlightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public RectSpotlightView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    /**
     * Converts dp to pixels with the display density and truncates. At density 0.75 the stroke is
     * (int) 2.25 = 2 and the margin is (int) 0.75 = 0. The stroke is raised to at least 1 pixel,
     * but the margin may stay 0.
     */
    private void initPaint() {
        float dp = getResources().getDisplayMetrics().density;
        margin = (int)(defaultSpacing * dp);
        strokeWidth = (int)(defaultPadding * dp);
        if (strokeWidth == 0) {
            strokeWidth = 1;
        }

        strokeColor = 0xff2eee61;

        strokePaint = new Paint();
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
        // One Rect reused by drawBorder, so no Rect is allocated during each draw.
        bounds = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // draw the highlights, then cover the canvas with the background paint
        for (Highlight highlight : highlights) {
            if (highlight.drawable != null) {
                highlight.drawable.draw(canvas);
            }
        }

        // Painted after the highlights, so how they show through depends on backgroundPaint as set
        // up by the base view.
        canvas.drawPaint(backgroundPaint);

        for (Highlight highlight : highlights) {
            if (highlight.drawable != null) {
                if (showHighlights && showBorders) {
                    drawBorder(highlight.drawable, canvas);
                }
            }
        }

        // The listener is called on the first draw only, and firstDraw is cleared before the call.
        if (firstDraw) {
            LOG.a((Object) "first draw");
            firstDraw = false;
            listener.onFirstDraw();
        }
    }

    /**
     * Loads the spotlight gradient on each call and fits it to the target's bounds. A 60x80 target
     * has a diagonal of 100, so the radius is 50. A zero-size target gives radius 0 and nothing is
     * drawn.
     */
    @Override
    protected final void drawHighlight(Drawable drawable, Canvas canvas) {
        final Rect destination = drawable.getBounds();
        GradientDrawable gradient = (GradientDrawable) (getContext().getResources().getDrawable(
                R.drawable.spotlight));
        // half the diagonal is the radius of our spotlight
        int diagonal = (int) ((float) Math.sqrt((destination.width() * destination.width()) + (destination.height() * destination
                .height())) / 2.0F);

        gradient.setBounds(destination);
        if (diagonal > 0) {
            gradient.setGradientRadius(diagonal);
            gradient.draw(canvas);
        }
    }

    /**
     * Grows the target by a fifth of its width and a sixth of its height, split between the two
     * sides. A 100x60 target at (10,10)-(110,70) gets 20 and 10, giving (0,5)-(120,75). If an edge
     * crosses the margin, the larger overshoot on that axis is taken off both sides, so the box
     * shrinks evenly instead of shifting. With margin 2 that becomes (2,5)-(118,75).
     */
    private void drawBorder(Drawable drawable, Canvas canvas) {
        final Rect destination = drawable.getBounds();

        int horizontalCorrection = 0, verticalCorrection = 0;
        int borderWidth = destination.width() / 5, borderHeight = destination.height() / 6;

        int left = destination.left - (borderWidth / 2), top = destination.top - (borderHeight / 2),
            right = destination.right + (borderWidth / 2), bottom = destination.bottom + (borderHeight / 2);

        if (left < margin) {
            horizontalCorrection = margin - left;
        }

        if (top < margin) {
            verticalCorrection = margin - top;
        }

        int cotw = canvas.getWidth() - margin;

        // The right-edge overshoot replaces the left correction only when it is larger; the same
        // rule applies vertically below.
        if (right > cotw && (right - cotw) > horizontalCorrection) {
            horizontalCorrection = (right - cotw);
        }

        int coth = canvas.getHeight() - margin;

        if (bottom > coth && (bottom - coth) > verticalCorrection) {
            verticalCorrection = (bottom - coth);
        }

        // Both sides of an axis move inward by the same amount, so the border stays centred on the
        // target.
        left += horizontalCorrection;
        top += verticalCorrection;
        right -= horizontalCorrection;
        bottom -= verticalCorrection;

        bounds.set(left, top, right, bottom);
        canvas.drawRect(bounds, strokePaint);
    }
}
