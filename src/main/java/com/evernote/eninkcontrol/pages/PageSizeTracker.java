/*
 * Owns the ordered list of pages that the loader fills, the navigator indexes into, and the
 * coordinator adds to and trims. The page size itself is asked of the host on each call.
 */
package com.evernote.eninkcontrol.pages;

import com.evernote.eninkcontrol.PageHost;
import com.evernote.eninkcontrol.model.PUSizeF;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** The pages of an ink control and their size. */
public class PageSizeTracker {
	protected final PageHost host;
	/**
	 * Protected so PageLoader can fill it in its constructor.
	 */
	protected final List<PageEntry> pages = new ArrayList<PageEntry>();

	public PageSizeTracker(PageHost host) {
		this.host = host;
	}

	public final int getPageCount() {
		return pages.size();
	}

	public final PageEntry getPage(int index) {
		// Out-of-range indices, negative ones included, give null instead of throwing.
		return index >= 0 && index < pages.size() ? pages.get(index) : null;
	}

	public final int indexOf(String key) {
		// A linear search returning the first match; a null key ends the loop at once and gives
		// -1.
		for (int i = 0; key != null && i < pages.size(); i++) {
			if (key.equals(pages.get(i).key)) {
				return i;
			}
		}
		return -1;
	}

	public final PageEntry addPage(boolean temporary) {
		// A random UUID key, so in practice a new page does not clash with the keys of loaded
		// pages.
		PageEntry page = new PageEntry(UUID.randomUUID().toString());
		page.temporary = temporary;
		pages.add(page);
		return page;
	}

	public final void removePage(int index) {
		// An index out of range throws, as ArrayList.remove does.
		pages.remove(index);
	}

	/** The pages, leaving out empty temporary ones when asked. */
	public final List<PageEntry> getPages(boolean withoutEmptyTemporary) {
		// A new list, so callers can change it without touching the pages, though the entries
		// themselves are shared.
		List<PageEntry> result = new ArrayList<PageEntry>();
		for (PageEntry page : pages) {
			// A page is left out only when it is both temporary and empty, and only when asked.
			if (!withoutEmptyTemporary || !page.temporary || !page.isEmpty()) {
				result.add(page);
			}
		}
		return result;
	}

	public final PUSizeF getPageSize() {
		return host.getPageSize();
	}
}
