/*
 * Maps the elapsed fraction of an AnimationState that starts at once onto a straight line between
 * two values.
 */
package com.evernote.eninkcontrol.pageview;

import com.evernote.eninkcontrol.util.AnimationState;

/** Moves a value such as the bar's show state from one end to the other. */
public class PageAnimation extends AnimationState {
	private final float from;
	private final float to;

	public PageAnimation(float from, float to, long durationMs) {
		super(1, 0, durationMs);
		this.from = from;
		this.to = to;
	}

	public final float getValue() {
		// Going from 0 to 1 over 300 ms, 150 ms in gives 0.5; after the end it stays at to.
		return from + (to - from) * fraction();
	}
}
