/*
 * Holds a zoom factor that starts at 1 and is kept between MIN_ZOOM and MAX_ZOOM on every set.
 */
package com.evernote.eninkcontrol.pages;

import com.evernote.eninkcontrol.PageHost;

/** The zoom of the page, 1 being the page fitted to the view. */
public class ZoomController {
	public static final float MIN_ZOOM = 0.5f;
	public static final float MAX_ZOOM = 4f;

	private final PageHost host;
	private float zoom = 1f;

	public ZoomController(PageHost host) {
		this.host = host;
	}

	public final float getZoom() {
		return zoom;
	}

	public final void setZoom(float zoom) {
		// Clamps to the range: 6 becomes 4 and 0.2 becomes 0.5.
		this.zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
	}
}
