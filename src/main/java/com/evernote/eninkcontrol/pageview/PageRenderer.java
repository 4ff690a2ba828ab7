/*
 * The calls a rendering view takes: wiring to a controller, pause and resume, and redraw requests.
 */
package com.evernote.eninkcontrol.pageview;

/** A view that renders the pages of a PageController. */
public interface PageRenderer {
	void setController(PageController controller);

	void onResume();

	void onPause();

	void requestRedraw();
}
