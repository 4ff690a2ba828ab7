/*
 * Times an animation against SystemClock.uptimeMillis, from a start fixed at construction plus the
 * delay.
 */
package com.evernote.eninkcontrol.util;

import android.os.SystemClock;

/** A timed animation: its kind (type, also read as tag), start time and length. */
public class AnimationState {
	public final int type;
	public final int tag;
	private final long start;
	private final long duration;

	public AnimationState(int type, long delayMs, long durationMs) {
		this.type = type;
		this.tag = type;
		this.start = SystemClock.uptimeMillis() + delayMs;
		// At least 1 ms, so fraction never divides by zero.
		this.duration = Math.max(durationMs, 1);
	}

	public final boolean hasStarted() {
		return SystemClock.uptimeMillis() >= start;
	}

	public final boolean hasEnded() {
		return SystemClock.uptimeMillis() >= start + duration;
	}

	/** How far the animation has run, from 0 to 1. */
	public final float fraction() {
		float f = (SystemClock.uptimeMillis() - start) / (float) duration;
		// Clamped, so it is 0 before the start and 1 after the end; 50 ms into a 200 ms run it is
		// 0.25.
		return f < 0 ? 0 : f > 1 ? 1 : f;
	}
}
