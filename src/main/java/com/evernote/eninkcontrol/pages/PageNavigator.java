/*
 * Holds the index of the page shown within a PageSizeTracker and reports every move to the host,
 * both to the nav button and as a PAGE_CHANGED event.
 */
package com.evernote.eninkcontrol.pages;

import com.evernote.eninkcontrol.PageEvent;
import com.evernote.eninkcontrol.PageHost;

/** Keeps the page shown and tells the host when it changes. */
public class PageNavigator {
	private final PageHost host;
	private final PageSizeTracker tracker;
	private int current;

	public PageNavigator(PageHost host, PageSizeTracker tracker) {
		this.host = host;
		this.tracker = tracker;
	}

	public final void start() {
		// Must be called once after setup; until then current is 0 and the host has heard nothing.
		goToPage(tracker instanceof PageLoader ? ((PageLoader) tracker).getStartIndex() : 0);
	}

	public final void goToPage(int index) {
		int count = tracker.getPageCount();
		// Clamps into range: with 3 pages, 5 becomes 2 and -1 becomes 0; with no pages it is 0 and
		// the page found is null.
		current = Math.max(0, Math.min(index, count - 1));
		// The button gets a 1-based number, so index 0 of 3 shows as 1 of 3.
		host.updateNavButton(current + 1, count);
		PageEntry page = tracker.getPage(current);
		host.onPageEvent(host, PageEvent.PAGE_CHANGED, page != null ? page.key : null, new PageEvent(current, count));
	}

	public final int getCurrentIndex() {
		return current;
	}

	public final PageEntry getCurrentPage() {
		return tracker.getPage(current);
	}
}
