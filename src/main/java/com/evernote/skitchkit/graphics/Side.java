/*
 * Names the four edges of a RectF and reads or shifts the matching coordinate field. It also tells
 * which Axis an edge lies on and whether the edge opens or closes that axis. getSideValue and
 * offsetSide touch the same field, so offsetting by d and then reading returns the old value plus
 * d.
 */
package com.evernote.skitchkit.graphics;

import android.graphics.RectF;

public enum Side {
	Left, Right, Top, Bottom;
	
	public final float getSideValue(RectF rectf) {
		float sideValue = 0;
		switch (this) {
		case Bottom:
			sideValue = rectf.bottom;
			break;
		case Right:
			sideValue = rectf.right;
			break;
		case Left:
			sideValue = rectf.left;
			break;
		case Top:
			sideValue = rectf.top;
			break;
		default:
			throw new IllegalArgumentException("Side must have a value");
		}
		return sideValue;
	}
	
	/**
	 * Moves only the one edge, so the rectangle grows or shrinks rather than shifting. Right with
	 * d=5 on right=40 gives 45, widening it by 5.
	 */
	public final void offsetSide(RectF rectf, float d) {
		switch (this) {
		case Bottom:
			rectf.bottom = rectf.bottom + d;
			break;
		case Right:
			rectf.right = rectf.right + d;
			break;
		case Left:
			rectf.left = rectf.left + d;
			break;
		case Top:
			rectf.top = rectf.top + d;
			break;
		}
	}

	/**
	 * Left and Right lie on Horizontal, Top and Bottom on Vertical, which matches
	 * Axis.getStartSide and getEndSide.
	 */
	public final Axis getOrientation() {
		switch (this) {
		case Left:
		case Right:
			return Axis.Horizontal;
		case Top:
		case Bottom:
			return Axis.Vertical;
		}
		throw new IllegalArgumentException("Side must have a value.");
	}
	
	/**
	 * isStartSide and isEndSide are exact complements over the four constants.
	 */
	public final boolean isStartSide() {
		return this == Side.Left || this == Side.Top;
	}
	
	public final boolean isEndSide() {
		return this == Side.Right || this == Side.Bottom;
	}
}
