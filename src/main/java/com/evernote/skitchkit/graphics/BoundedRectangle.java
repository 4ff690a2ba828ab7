package com.evernote.skitchkit.graphics;

import android.graphics.RectF;

/**
 * A bounded rectangle knows how to keep itself within a given rectangular area.
 */
public class BoundedRectangle extends RectF {
	/**
	 * Smallest length a side adjustment may leave, on either axis.
	 */
	private float margin = 100.0F;

	public BoundedRectangle(RectF rect) {
		super(rect);
	}

	public final void setMargin(float margin) {
		this.margin = margin;
	}

	/**
	 * Keeps this rectangle within the specified bounds.
	 * 
	 * @param amount
	 *            Scale factor that determines the padding
	 * @param bounds
	 *            The bounds that define the constraint
	 */
	public final void keepInside(float amount, RectF bounds) {
		// Each dimension shrinks by its unscaled share, truncated to int. For example, width 200
		// at amount 0.9 gives 20, which is 10 per side.
		insetSides(scaledGap(this.width(), amount),
				scaledGap(this.height(), amount), bounds);
	}

	public final float constrainDelta(final RectF bounds, final Axis orientation, float dValue) {
		float constrain = dValue;
		float tileL = orientation.getStartSide().getSideValue(this);
		float tileR = orientation.getEndSide().getSideValue(this);
		float rectL = orientation.getStartSide().getSideValue(bounds);
		float rectR = orientation.getEndSide().getSideValue(bounds);
		// Keep the left side (or top) inside the bounding area
		if (rectL > tileL + constrain) {
			constrain = rectL - tileL;
		}
		// Keep the right side (or bottom) inside the bounding area
		else if (rectR < tileR + constrain) {
			constrain = rectR - tileR;
		}
		return constrain;
	}

	private void insetSides(float dx, float dy, RectF bounds) {
		adjustSide(bounds, Side.Left, dx / -2.0F);
		adjustSide(bounds, Side.Right, dx / 2.0F);
		adjustSide(bounds, Side.Top, dy / -2.0F);
		adjustSide(bounds, Side.Bottom, dy / 2.0F);
	}

	private static int scaledGap(float dimension, float scale) {
		return (int) (dimension - (dimension * scale));
	}

	/**
	 * Adjust the tile's side to keep the tile inside the specified bounding
	 * area.
	 * 
	 * @param bounds
	 *            The rectangular area to keep the tile inside.
	 * @param side
	 *            The side to adjust.
	 * @param d
	 *            The specified offset
	 */
	public final void adjustSide(RectF bounds, Side side, float d) {
		float tileSide = side.getSideValue(this);
		float rectSide = side.getSideValue(bounds);
		float length = side.getOrientation().getLength(this);
		if (side.isStartSide()) {
			// Truncated to int, so fractional offsets are dropped.
			d = (int) clampUpperEdge(length, margin, tileSide, rectSide, d);
		} else {
			d = (int) clampLowerEdge(length, margin, tileSide, rectSide, d);
		}
		// The clamped delta is applied with its sign inverted.
		side.offsetSide(this, d * -1);
	}

	public final boolean isBeyondSide(Side side, RectF dragHandle) {
		if (side.isEndSide()) {
			return side.getSideValue(this) >= side.getSideValue(dragHandle);
		}
		return side.getSideValue(this) <= side.getSideValue(dragHandle);
	}

	private static float clampLowerEdge(float currentLength, float margin,
			float currentPos, float restrictPos, float d) {
		// First keeps the length at or above margin, and only then keeps the edge within
		// restrictPos.
		if (currentLength - d < margin) {
			d = currentLength - margin;
		} else if (currentPos - d > restrictPos) {
			d = (restrictPos - currentPos) * -1;
		}
		return d;
	}

	private static float clampUpperEdge(float currentLength, float margin,
			float currentPos, float restrictPos, float d) {
		// Start-side version: the length check uses +d and the position check uses the opposite
		// comparison.
		if (currentLength + d < margin) {
			d = margin - currentLength;
		} else if (currentPos - d < restrictPos) {
			d = (restrictPos - currentPos) * -1;
		}
		return d;
	}
}
