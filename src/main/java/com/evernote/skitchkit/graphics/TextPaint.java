/*
 * Measures and draws text that may span several lines. Each draw method sets typeface, style,
 * colour, stroke and shadow on this same paint, then calls drawTextLines, which splits the text on
 * newlines and moves down one line height per line. Measuring goes through the overridden
 * getTextBounds. It measures every line, then shifts the box down one line height to match where
 * drawing puts the first baseline. The scaled setters multiply by the FitMatrix scale when a
 * matrix is present. Every draw call leaves its last colour, style, stroke width and shadow on the
 * paint for the next call.
 */
package com.evernote.skitchkit.graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.evernote.skitchkit.models.SkitchDomText.Alignment;
import com.evernote.skitchkit.views.shadow.ShadowSettings;

/**
 * SkitchKit TextPaint Class
 */
public final class TextPaint extends Paint {
	/**
	 * This may be null, through the matrix constructor or setFitMatrix; the scaled setters then
	 * use sizes unchanged.
	 */
	private FitMatrix fitMatrix;

	/**
	 * Default Constructor.
	 */
	public TextPaint() {
		fitMatrix = new FitMatrix();
	}

	/**
	 * Constructor taking a Fit Matrix
	 */
	public TextPaint(FitMatrix matrix) {
		fitMatrix = matrix;
	}

	/**
	 * Applies a shadow using the given ShadowSettings
	 * 
	 * @param shadowSettings
	 */
	public final void applyShadow(ShadowSettings shadowSettings) {
		// The shadow has no x offset, only a vertical one.
		setShadowLayer(shadowSettings.getBlurRadius(), 0F, shadowSettings.getOffsetY(), shadowSettings.getColor());
	}

	/**
	 * Scales the Stroke Width.
	 * 
	 * @param strokeWidth
	 *            The desired stroke width
	 */
	public final void setScaledStrokeWidth(float strokeWidth) {
		if (fitMatrix != null) {
			// The size is multiplied by the matrix x scale, so strokes follow the zoom.
			super.setStrokeWidth(strokeWidth * fitMatrix.getScale());
		} else {
			super.setStrokeWidth(strokeWidth);
		}
	}

	/**
	 * Scales the TextPaint's size.
	 * 
	 * @param size
	 *            The size to use
	 */
	public final void setScaledTextSize(float size) {
		// Example: size 12 with a matrix scale of 2 gives a text size of 24; with no matrix the
		// size stays 12.
		if (fitMatrix != null) {
			super.setTextSize(size * fitMatrix.getScale());
		} else {
			super.setTextSize(size);
		}
	}

	/**
	 * Draws text on a provided Canvas with an outline
	 * 
	 * @param text
	 *            The text to be drawn
	 * @param canvas
	 *            The Canvas to draw the text on
	 * @param position
	 *            Position to base the drawing on
	 */
	public final void drawOutlinedText(String text, Alignment align, int textColor, int outlineColor,
			Canvas canvas, float[] position) {
		setAntiAlias(true);
		setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));

		// The outline stroke, 22% of the text size, is drawn first, then the fill on top of it.
		setColor(outlineColor);
		setStyle(Style.STROKE);
		// Example: a 20px text size gives a 4.4px outline. The stroke is centred on the glyph
		// edges, so half of it falls outside them.
		setStrokeWidth(getTextSize() * 0.22F);
		drawTextLines(text, align, position[0], position[1], canvas);
		// Afterwards the paint keeps the fill pass's state: FILL style, zero stroke width,
		// textColor and no shadow. A caller that wants the shadow again must call applyShadow
		// before the next draw.
		setStrokeWidth(0);
		setColor(textColor);
		setStyle(Style.FILL);
		// The shadow is cleared so the fill pass does not cast a second shadow.
		setShadowLayer(0, 0, 0, 0);
		drawTextLines(text, align, position[0], position[1], canvas);

	}

	/**
	 * Draws the specified text, at a given position, on the specified Canvas
	 * 
	 * @param text
	 *            The text to draw
	 * @param canvas
	 *            The Canvas to draw the text on
	 * @param position
	 *            the position to use as a basis for drawing the text
	 */
	public final void drawPlainText(String text, Alignment align, Canvas canvas, float[] position) {
		setAntiAlias(true);
		setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));

		// The fill is always black, whatever colour the paint held before.
		setColor(Color.BLACK);
		setStyle(Style.FILL);
		setStrokeWidth(getTextSize());
		setShadowLayer(0, 0, 0, 0);
		drawTextLines(text, align, position[0], position[1], canvas);

	}

	/**
	 * Draws the specified text, at a given position, on the specified Canvas, using a stroke settings provided
	 * 
	 * @param text
	 *            The text to draw
	 * @param canvas
	 *            The Canvas to draw the text on
	 * @param position
	 *            the position to use as a basis for drawing the text
	 * @param strokeColor
	 *            the color to use to stroke the text
	 */
	public final void drawStrokedText(String text, Alignment align, int primaryColor, int shadowColor, Canvas canvas,
			float[] position, int strokeColor) {

		setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
		setStyle(Style.STROKE);
		// A wide stroke at 0.6 of the text size is drawn underneath, then the outlined text over
		// it. That call also sets anti-alias and the bold typeface.
		setStrokeWidth(getTextSize() * .6F);
		// Example: at a 20px text size the under-stroke is 12px wide, the outline in shadowColor
		// is 4.4px wide, and the primaryColor fill goes on last, so each line is drawn three
		// times.
		setColor(strokeColor);
		// Clearing the shadow here also covers the outline pass inside drawOutlinedText, so none
		// of the three passes casts a shadow.
		setShadowLayer(0, 0, 0, 0);
		drawTextLines(text, align, position[0], position[1], canvas);
		this.drawOutlinedText(text, align, primaryColor, shadowColor, canvas, position);
	}

	/**
	 * Draws the specified text, at a given position, on the specified Canvas, using a halo settings provided
	 * 
	 * @param text
	 *            The text to draw
	 * @param canvas
	 *            The Canvas to draw the text on
	 * @param position
	 *            the position to use as a basis for drawing the text
	 * @param haloColor
	 *            the color to use for the halo around the text
	 */
	public final void drawHaloText(String text, Alignment align, Canvas canvas, float[] position, int haloColor) {
		setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
		setStyle(Style.STROKE);
		// At a 20px text size the halo is 4.4px wide; drawPlainText then turns on anti-alias for
		// its own pass.
		setStrokeWidth(getTextSize() * .22F);
		setColor(haloColor);
		setShadowLayer(0, 0, 0, 0);
		drawTextLines(text, align, position[0], position[1], canvas);
		// The halo is drawn first; the plain pass then switches to black fill over it.
		this.drawPlainText(text, align, canvas, position);
	}

	/**
	 * measureTextBounds and right alignment in drawTextLines both measure through this override.
	 * Changing it therefore moves both the reported bounds and the positions of right-aligned
	 * lines.
	 */
	@Override
	public final void getTextBounds(String text, int start, int end, Rect bounds) {
		// start and end are ignored; the whole text is always measured.
		measureLines(text, bounds);
		offsetByAscent(bounds);
	}

	/**
	 * Fills bounds with the first line's box, then moves the right edge out to the widest line and
	 * extends the bottom by one line height per further line. The left edge and top always come
	 * from the first line. text must not be null.
	 */
	private void measureLines(String text, Rect bounds) {
		Rect rect = new Rect();
		// Spaces become "i" so that leading and trailing spaces add width.
		String modifiedText = text.replace(" ", "i");
		// A trailing newline gets "|" so the empty last line still adds height, and empty text is
		// measured as "|" so it has a height at all.
		modifiedText = modifiedText.endsWith("\n") ? modifiedText + "|" : modifiedText;
		modifiedText = modifiedText.equals("") ? "|" : modifiedText;
		// Example: "ab\n" becomes "ab\n|", which splits into two lines, so its box is one line
		// height taller than the box for "ab".
		String[] lines = modifiedText.split("\n");
		for (int line = 0; line < lines.length; line++) {
			if (line == 0) {
				super.getTextBounds(lines[line], 0, lines[line].length(), bounds);
			} else {
				super.getTextBounds(lines[line], 0, lines[line].length(), rect);
				if (rect.right > bounds.right) {
					bounds.right = rect.right;
				}
				// Each line after the first adds one line spacing, and the width is that of the
				// widest line.
				bounds.bottom = (int) (bounds.bottom + ((-this.ascent()) + this.descent()));
			}
		}
	}

	/**
	 * Only RIGHT moves a line; every other alignment draws each line at startX.
	 */
	private void drawTextLines(String text, Alignment align, float startX, float startY, Canvas canvas) {
		if (text != null) {
			float lineX = startX;
			float lineY = startY;
			// The first baseline sits one line height below startY.
			lineY = this.getLineHeight() + lineY - 0;
			// split drops trailing empty strings, so a final newline adds no drawn line.
			String[] lines = text.split("\n");
			Rect textRect = new Rect();
			// The whole block is measured once, so every right-aligned line shares the same right
			// edge.
			Rect boundingRect = measureTextBounds(text);
			for (int line = 0; line < lines.length; line++) {

				if (align == Alignment.RIGHT) {
					// Example: a block right edge of 200, a line width of 120 and a startX of 10
					// give lineX 90, so the line ends at 210.
					this.getTextBounds(lines[line], 0, lines[line].length(), textRect);
					// Right alignment lines each line up against the right edge of the whole
					// block's bounds.
					lineX = boundingRect.right - textRect.width() + startX;
				}
				canvas.drawText(lines[line], lineX, lineY, this);
				lineY += (-this.ascent()) + this.descent();
			}
		}
	}

	private Rect measureTextBounds(final String text) {
		Rect bounds = new Rect();
		this.getTextBounds(text, 0, text.length(), bounds);
		return bounds;
	}

	/**
	 * Setter for the TextPaint fitMAtrix
	 * 
	 * @param matrix
	 *            The matrix to use
	 */
	public final void setFitMatrix(FitMatrix matrix) {
		fitMatrix = matrix;
	}

	/**
	 * Modifies the given bounding rectangle to track with the left baseline of the font.
	 * 
	 * @param bounds
	 *            The bounds to modify
	 */
	private void offsetByAscent(Rect bounds) {
		// Shifts the box down by one line height to match where drawTextLines places the first
		// baseline.
		bounds.top += this.getLineHeight();
		bounds.bottom += this.getLineHeight();
	}

	/**
	 * Retrieves the calculated line height (or spacing).
	 * 
	 * @return The line spacing
	 */
	public final float getLineHeight() {
		// ascent is negative, so this adds both extents: an ascent of -18 and a descent of 5 give
		// 23.
		return this.descent() - this.ascent();
	}
}
