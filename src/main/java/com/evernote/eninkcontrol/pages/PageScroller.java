/*
 * Stores the pixel scroll offset with no bounds; PageController subtracts it when drawing and adds
 * it back when mapping touches into page units.
 */
package com.evernote.eninkcontrol.pages;

import com.evernote.eninkcontrol.PageHost;

/** The scroll offset of the page in the view, in pixels. */
public class PageScroller {
	private final PageHost host;
	private int x;
	private int y;

	public PageScroller(PageHost host) {
		this.host = host;
	}

	public final void scrollTo(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}
}
