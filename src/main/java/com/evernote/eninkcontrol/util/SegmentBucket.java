/*
 * Stores four floats per add in one array that grows by a fixed step; size and get count single
 * floats, so three adds give a size of 12.
 */
package com.evernote.eninkcontrol.util;

import java.util.Arrays;

/** A growable list of floats; SegmentedPath keeps each edge in it as four values x1, y1, x2, y2. */
public final class SegmentBucket {
	private float[] values;
	private int size;
	private final int increment;

	public SegmentBucket(int capacity, int increment) {
		values = new float[Math.max(capacity, 4)];
		// Both are at least 4, so a single growth always makes room for an add.
		this.increment = Math.max(increment, 4);
	}

	public void add(float x1, float y1, float x2, float y2) {
		// Grows by a fixed step, not by doubling: with capacity 4 and step 8 the array goes 4, 12,
		// 20.
		if (size + 4 > values.length) {
			values = Arrays.copyOf(values, values.length + increment);
		}
		values[size++] = x1;
		values[size++] = y1;
		values[size++] = x2;
		values[size++] = y2;
	}

	public int size() {
		return size;
	}

	public float get(int index) {
		// Only the upper bound is checked; a negative index throws from the array access.
		if (index >= size) {
			throw new IndexOutOfBoundsException("index " + index + ", size " + size);
		}
		return values[index];
	}
}
