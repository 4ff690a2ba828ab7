/*
 * Interpolates linearly between two positions using the fraction from AnimationState.
 */
package com.evernote.eninkcontrol;

import com.evernote.eninkcontrol.util.AnimationState;

/** Scrolls a value from one position to another. */
public class ScrollAnimation extends AnimationState {
	private final float from;
	private final float to;

	public ScrollAnimation(float from, float to, long durationMs) {
		super(1, 0, durationMs);
		this.from = from;
		this.to = to;
	}

	public final float getScrollValue() {
		// Example: from 0 to 100 with fraction 0.25 gives 25.
		return from + (to - from) * fraction();
	}
}
