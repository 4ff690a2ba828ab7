/*
 * BarView calls onBarAction first, then requestRedraw, after each button release.
 */
package com.evernote.eninkcontrol.bar;

/** The view that shows a page bar. */
public interface BarHost {
	void requestRedraw();

	void onBarAction(BarAction action);
}
