/*
 * Holds the pen colour and width as indices into fixed tables, turning the width from dp into
 * pixels with the display density.
 */
package com.evernote.eninkcontrol.pageview;

import android.content.Context;

/** Pen and paper settings, in pixels for the device. */
public class PageSettings {
	public static final int[] PEN_COLORS = {0xff000000, 0xff1a5fb4, 0xffc01c28, 0xff26a269};
	public static final float[] PEN_WIDTHS_DP = {2f, 4f, 8f};

	public final float density;
	public int paperColor = 0xffffffff;
	public int penColorIndex;
	/**
	 * Both indices are public and unchecked; a value outside the tables makes the getters throw.
	 */
	public int penWidthIndex;

	public PageSettings(Context context) {
		density = context.getResources().getDisplayMetrics().density;
	}

	public final int getPenColor() {
		return PEN_COLORS[penColorIndex];
	}

	public final float getPenWidth() {
		// At density 2, 4 dp gives 8 px.
		return PEN_WIDTHS_DP[penWidthIndex] * density;
	}

	public final void nextPenColor() {
		// Wraps round, so the first colour follows the last.
		penColorIndex = (penColorIndex + 1) % PEN_COLORS.length;
	}

	public final void nextPenWidth() {
		penWidthIndex = (penWidthIndex + 1) % PEN_WIDTHS_DP.length;
	}
}
