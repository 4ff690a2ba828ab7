/*
 * Names the two directions a rectangle can be measured along. Each direction is tied to its RectF
 * extent and to the pair of Side constants that bound it. Code that shares this, such as the
 * Side-based clamping and offsets, can then handle horizontal and vertical edges through one code
 * path.
 */
package com.evernote.skitchkit.graphics;

import android.graphics.RectF;

/**
 * Represents Orientation of an object not it's rotation point.
 */
public enum Axis {
	Horizontal, Vertical;

	/**
	 * Horizontal gives the width and Vertical the height; a RectF spanning 10 to 50 across yields
	 * 40 for Horizontal.
	 */
	public final float getLength(RectF rectF) {
		float rectangleLength = 0F;
		switch (this) {
		case Horizontal:
			rectangleLength = rectF.width();
			break;
		case Vertical:
			rectangleLength = rectF.height();
			break;
		default:
			throw new IllegalArgumentException(
					"Sides must have a value of either Horizontal or Vertical");
		}
		return rectangleLength;
	}

	/**
	 * Agrees with Side.isStartSide, giving Left or Top. getEndSide below gives the matching Right
	 * or Bottom, so a start and end pair always lie on this axis.
	 */
	public final Side getStartSide() {
		Side startSide = null;
		switch (this) {
		case Horizontal:
			startSide = Side.Left;
			break;
		case Vertical:
			startSide = Side.Top;
			break;
		default:
			throw new IllegalArgumentException(
					"Sides must have a value of either Horizontal or Vertical");
		}
		return startSide;

	}
	
	public final Side getEndSide() {
		Side endSide = null;
		switch (this) {
		case Horizontal:
			endSide = Side.Right;
			break;
		case Vertical:
			endSide = Side.Bottom;
			break;
		default:
			throw new IllegalArgumentException(
					"Sides must have a value of either Horizontal or Vertical");
		}
		return endSide;

	}

}
