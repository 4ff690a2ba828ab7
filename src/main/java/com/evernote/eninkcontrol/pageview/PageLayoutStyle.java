/*
 * Builds three square rects, 48 dp with 8 dp gaps, in a row from the left edge, keyed by name in
 * insertion order.
 */
package com.evernote.eninkcontrol.pageview;

import android.graphics.Rect;

import java.util.LinkedHashMap;
import java.util.Map;

/** Where the bar's parts go; a negative top counts from the bottom of the view. */
public class PageLayoutStyle {
	private final Map<String, Rect> rects = new LinkedHashMap<String, Rect>();

	public PageLayoutStyle(float density) {
		int size = (int) (48 * density);
		int gap = (int) (8 * density);
		// At density 2 the size is 96 and the gap 16, so this rect is (16, -112, 112, -16); the
		// next starts at 128 and the last at 240.
		rects.put("PageLayoutAppStyle:PageToolsRect", new Rect(gap, -size - gap, gap + size, -gap));
		rects.put("PageLayoutAppStyle:PageUndosRect", new Rect(2 * gap + size, -size - gap, 2 * (gap + size), -gap));
		rects.put("PageLayoutAppStyle:PageSettingsRect", new Rect(3 * gap + 2 * size, -size - gap, 3 * (gap + size), -gap));
	}

	public final Map<String, Rect> getRects() {
		// The live map is returned, so changes made by callers are seen by every later reader.
		return rects;
	}
}
