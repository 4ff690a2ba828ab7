/*
 * Gives page controllers access to the host's controller, size tracker, scroller, navigator, page
 * size and page list. It also repeats InkListener's four methods with identical signatures, and
 * adds updateNavButton, which takes the current page and the page count.
 */
package com.evernote.eninkcontrol;

import com.evernote.eninkcontrol.model.PUSizeF;
import com.evernote.eninkcontrol.pages.PageEntry;
import com.evernote.eninkcontrol.pages.PageNavigator;
import com.evernote.eninkcontrol.pages.PageScroller;
import com.evernote.eninkcontrol.pages.PageSizeTracker;

import java.util.List;

/** What the page controllers need from the view that holds them. */
public interface PageHost {
	PageControl getPageController();

	PageSizeTracker getPageSizeTracker();

	PageScroller getScrollHelper();

	PageNavigator getPageNavigator();

	PUSizeF getPageSize();

	List<PageEntry> collectPages();

	boolean isInteractive();

	void onPageEvent(PageHost host, long eventId, String eventDetail, PageEvent pageEvent);

	boolean updateNavButton(int currentPageNum, int numPages);

	void onPageAttached(PageHost host);

	void onHostDetached();
}
