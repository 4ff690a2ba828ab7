/*
 * Immutable value of page index and page count, plus two distinct long event constants, 1 and 2.
 */
package com.evernote.eninkcontrol;

/** What a page event is about: the page shown, the number of pages and whether ink changed. */
public final class PageEvent {
	public static final long PAGE_CHANGED = 1;
	public static final long INK_CHANGED = 2;

	public final int pageIndex;
	public final int pageCount;

	public PageEvent(int pageIndex, int pageCount) {
		this.pageIndex = pageIndex;
		this.pageCount = pageCount;
	}
}
