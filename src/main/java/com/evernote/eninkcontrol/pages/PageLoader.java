/*
 * Seeds the page list from stored entries and fixes, once, the index the navigator starts on.
 */
package com.evernote.eninkcontrol.pages;

import com.evernote.eninkcontrol.PageHost;

import java.util.List;

/** Loads the given pages (or one empty page) and finds the page to show first by its key. */
public class PageLoader extends PageSizeTracker {
	private final int startIndex;

	public PageLoader(PageHost host, List<PageEntry> entries, String pageKey) {
		super(host);
		if (entries != null) {
			pages.addAll(entries);
		}
		// A null or empty list still leaves one non-temporary page, so there is always a page to
		// show.
		if (pages.isEmpty()) {
			addPage(false);
		}
		// indexOf gives -1 for a null or unknown key, which becomes 0; the key of the third page
		// gives 2.
		startIndex = Math.max(0, indexOf(pageKey));
	}

	public final int getStartIndex() {
		return startIndex;
	}
}
