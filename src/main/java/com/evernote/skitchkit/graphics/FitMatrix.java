package com.evernote.skitchkit.graphics;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.evernote.skitchkit.models.SkitchDomDocument;
import com.evernote.skitchkit.models.SkitchDomPoint;
import com.evernote.skitchkit.models.SkitchDomRect;

/**
 * Helper class for mapping Points and Dimensions with core Matrix functionality
 */
public final class FitMatrix extends Matrix {
	private float offsetX;
	private float offsetY;

	private float[] matrixValues;

	/**
	 * Default Constructor
	 */
	public FitMatrix() {
		super();
		matrixValues = new float[9];
	}

	/**
	 * Takes height before width. The frame is mapped into the view, centred, and shrunk when it
	 * does not fit.
	 */
	public FitMatrix(int viewHeight, int viewWidth, SkitchDomDocument document, boolean allowZoom) {
		super();
		matrixValues = new float[9];

		if (document != null) {
			SkitchDomRect bounds = document.getFrame();

			if (bounds == null) {
				System.out.println("outsies");
				return;
			}
			// A frame with zero width or height gives an infinite scale.
			final float sX = ((float) viewWidth) / bounds.getWidth();
			final float sY = ((float) viewHeight) / bounds.getHeight();
			// The frame origin is truncated to int before translating.
			final int offLeft = 0 - (int) bounds.getX();
			final int offTop = 0 - (int) bounds.getY();
			offsetX = 0f;
			offsetY = 0f;

			float scale;
			// If either axis must shrink, the smaller scale fits the whole frame and the other
			// axis is centred. For example, view 1000x500 and frame 2000x500 give scale 0.5 and
			// offsetY (500-250)/2=125.
			if (Math.min(sX, sY) < 1f) {
				scale = sX > sY ? sY : sX;

				if (sX > sY) {
					offsetX = ((float) viewWidth - bounds.getWidth() * scale) / 2f;
				} else {
					offsetY = ((float) viewHeight - bounds.getHeight() * scale) / 2f;
				}
			} else {
				// Zoom fills the view with the larger scale, and the centring offset on the other
				// axis can be negative.
				if (allowZoom) {
					scale = (sX > sY ? sX : sY);

					if (sX < sY) {
						offsetX = (((float) viewWidth) - bounds.getWidth() * (scale)) / 2.0f;
					} else {
						offsetY = ((viewHeight) - bounds.getHeight() * (scale)) / 2.0f;
					}
				} else {
					// Without zoom, the frame is drawn at its real size and centred on both axes.
					scale = 1f;
					offsetX = ((viewWidth) - bounds.getWidth() * (scale)) / 2.0f;
					offsetY = ((viewHeight) - bounds.getHeight() * (scale)) / 2.0f;
				}

			}
			// Order matters: move the frame origin to zero, scale, then add the centring offset.
			this.postTranslate(offLeft, offTop);
			this.postScale(scale, scale);
			this.postTranslate(offsetX, offsetY);
		}
	}

	public FitMatrix(int viewHeight, int viewWidth, SkitchDomDocument document) {
		this(viewHeight, viewWidth, document, false);
	}

	/**
	 * Getter for FitMatrix offsetX value
	 * @return Matrix offsetX value
	 */
	public final float getOffsetX() {
		return offsetX;
	}

	/**
	 * Getter for FitMatrix offsetY value
	 * @return Matrix offsetY value
	 */
	public final float getOffsetY() {
		return offsetY;
	}

	/**
	 * Maps a given SkitchDomPoint to a scaled Matrix value
	 * @param point Point to map
	 */
	public final void mapPoint(SkitchDomPoint point) {
		float[] mappedPoints = new float[] { point.getX(), point.getY() };
		this.mapPoints(mappedPoints);
		point.setX(mappedPoints[0]);
		point.setY(mappedPoints[1]);
	}

	/**
	 * Maps a given SkitchDomRect to the scaled Matrix values
	 * @param rect Rectangle to map
	 */
	public final void mapDomRect(SkitchDomRect rect) {
		Rect rectToMap = rect.getRect();
		RectF rectangle = new RectF(rectToMap);
		this.mapRect(rectangle);
		rect.setX(rectangle.left);
		rect.setY(rectangle.top);
		rect.setHeight(rectangle.bottom - rectangle.top);
		rect.setWidth(rectangle.right - rectangle.left);
	}

	/**
	 * Getter to retrieve the current Scale value
	 * @return The current Scale value
	 */
	public final float getScale() {
		this.getValues(matrixValues);
		// Value 0 is the x scale; it equals the overall scale only when there is no rotation or
		// skew.
		return matrixValues[0];

	}
}
