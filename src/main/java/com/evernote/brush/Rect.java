/*
 * Integer rectangle with mutable origin and size, used for overlap tests, intersections, bounding
 * boxes and insets; edges are half-open, so rectangles that share only an edge do not overlap.
 */
package com.evernote.brush;

import static java.lang.Math.max;
import static java.lang.Math.min;

public final class Rect {
	
	public int x;
	public int y;
	public int width;
	public int height;
	
	public Rect(int x, int y, int width, int height) {
		this.x      = x;
		this.y      = y;
		this.width  = width;
		this.height = height;
	}
	
	/**
	 * Returns null when the rectangles only touch or do not overlap; zero-area results are never
	 * produced.
	 */
	public final Rect intersect(Rect rect) {
		Rect intersection = null;
		// Example: (0,0,10,10) with (5,5,10,10) gives x0 5 and x1 10, then y0 5 and y1 10, so the
		// result is (5,5,5,5); with (10,0,5,5), x0 and x1 are both 10 and null is returned.
		int x0 = max(this.x, rect.x);
		int x1 = min(this.x + this.width, rect.x + rect.width);
		if (x0 < x1) {
			int y0 = max(this.y, rect.y);
			int y1 = min(this.y + this.height, rect.y + rect.height);
			if (y0 < y1) {
				intersection = new Rect(x0, y0, x1 - x0, y1 - y0);
			}
		}
		return intersection;
	}
	
	/**
	 * Same overlap test as intersect, without making a Rect.
	 */
	public final boolean intersects(Rect rect) {
		return (max(this.x, rect.x)
			< min(this.x + this.width, rect.x + rect.width)) &&
				( max(this.y, rect.y)
					< min(this.y + this.height, rect.y + rect.height));
	}
	
	/**
	 * Mutates this rectangle into the bounding box of both.
	 */
	public final void union(Rect rect) {
		// Right and bottom edges are taken before x and y are overwritten, since they depend on
		// the old origin; (0,0,10,10) with (5,5,10,10) becomes (0,0,15,15).
		int right  = max(this.x + this.width, rect.x + rect.width);
		int bottom = max(this.y + this.height, rect.y + rect.height);
		this.x      = min(this.x, rect.x);
		this.y      = min(this.y, rect.y);
		this.width  = right - this.x;
		this.height = bottom - this.y;
	}
	
	/**
	 * Positive values grow the rectangle on every side, negative values shrink it.
	 */
	public final void inset(int horizontal, int vertical) {
		// Example: (10,10,20,20) inset by 2 and 3 becomes (8,7,24,26).
		this.x -= horizontal;
		this.y -= vertical;
		this.width  += horizontal * 2;
		this.height += vertical * 2;
	}
}
