/*
 * Immutable width and height, with area, a containment test and a shrink that keeps the aspect
 * ratio.
 */
package com.evernote.enml;

/** Width and height of an image resource. */
public final class Dimensions {
	public final long width;
	public final long height;

	public Dimensions(long width, long height) {
		this.width = width;
		this.height = height;
	}

	public long getArea() {
		return width * height;
	}

	public boolean fits(Dimensions other) {
		// True when other fits inside these dimensions on both axes.
		return other.width <= width && other.height <= height;
	}

	/** These dimensions scaled down, keeping the aspect ratio, to fit within max. */
	public Dimensions scaleTo(Dimensions max) {
		// The tighter axis wins: 400 by 300 into 200 by 200 gives min(0.5, 0.667) = 0.5, so 200 by
		// 150.
		double scale = Math.min((double) max.width / width, (double) max.height / height);
		// Never enlarges; dimensions that are already small enough come back as the same object.
		if (scale >= 1) {
			return this;
		}
		// Each side is at least 1 after rounding.
		return new Dimensions(Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)));
	}
}
