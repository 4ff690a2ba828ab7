/*
 * Adds render calls to PageRenderer and routes requestRedraw to requestRender by default.
 */
package com.evernote.eninkcontrol.pageview;

/** A renderer drawn on request (mode 0) or continuously (mode 1). */
public interface PageRenderSurface extends PageRenderer {
	void requestRender();

	void refresh();

	void setRenderMode(int renderMode);

	@Override
	default void requestRedraw() {
		requestRender();
	}
}
