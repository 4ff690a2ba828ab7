/*
 * Represents an integer range with inclusive bounds. Spans are ordered by start and then by end,
 * and equality uses the same comparison.
 */
package com.evernote.enml;

final class Span implements Comparable {

	/**
	 * start is fixed; end is mutable, so changing it after insertion alters the span's order and
	 * equality.
	 */
	final int start;
	int end;

	// Methods required to implement Comparable

	@Override
	public final int compareTo(Object o) {
		return compareSpans((Span) o);
	}

	public Span(int start, int end) {
		this.start = start;
		this.end = end;
	}

	private static boolean contains(int inner, int low, int high) {
		return inner >= low && inner <= high;
	}

	/**
	 * @return true if either end of the other span lies within this span
	 *         (bounds inclusive)
	 */
	public final boolean overlaps(Span other) {
		// This tests only the other span's endpoints. Example: (1 - 10).overlaps((3 - 5)) is true,
		// but (3 - 5).overlaps((1 - 10)) is false.
		return contains(other.start, this.start, this.end)
				|| contains(other.end, this.start, this.end);
	}

	@Override
	public final boolean equals(Object o) {
		if (this != o) {
			if (o == null || !(o instanceof Span)) {
				return false;
			}
			return compareSpans((Span) o) == 0;
		}
		return true;
	}

	/**
	 * A null span sorts before every span. Example: (2 - 5) against (2 - 7) gives 5 - 7 = -2, and
	 * against (4 - 1) gives 2 - 4 = -2.
	 */
	private int compareSpans(Span other) {
		if (other == null) {
			return 1;
		}
		if (this.start == other.start) {
			return this.end - other.end;
		}
		return this.start - other.start;
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("(");
		sb.append(this.start);
		sb.append(" - ");
		sb.append(this.end);
		sb.append(")");
		return sb.toString();
	}
}
