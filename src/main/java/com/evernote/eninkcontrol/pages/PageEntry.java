/*
 * Holds one page's key, its strokes in the order drawn and a temporary flag. PageController
 * appends and removes strokes here, and PageCoordinator drops empty temporary pages.
 */
package com.evernote.eninkcontrol.pages;

import java.util.ArrayList;
import java.util.List;

/** One page of ink: its strokes in page units. */
public class PageEntry {
	public final String key;
	/**
	 * A finished touch adds a stroke at the end, and undo removes the last one.
	 */
	public final List<Stroke> strokes = new ArrayList<Stroke>();
	/** A page added on the fly, dropped again while it stays empty. */
	public boolean temporary;

	public PageEntry(String key) {
		this.key = key;
	}

	public boolean isEmpty() {
		// A page counts as empty when it has no strokes, whatever its temporary flag.
		return strokes.isEmpty();
	}

	/** A stroke: its colour, its width and its points as x, y pairs. */
	public static final class Stroke {
		public final int color;
		public final float width;
		public final float[] points;

		public Stroke(int color, float width, float[] points) {
			this.color = color;
			this.width = width;
			// Keeps the array given, not a copy.
			this.points = points;
		}
	}
}
