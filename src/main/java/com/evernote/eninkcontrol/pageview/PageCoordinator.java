/*
 * Serves as the host's PageControl. It wires itself into the page view and the renderer, then
 * carries out page moves, deletes and scrolling on the host's tracker and navigator, which must
 * not be null here. Moves call goToPage first and trimTemporaryPages after, so the page just left
 * is dropped when it is empty and temporary.
 */
package com.evernote.eninkcontrol.pageview;

import com.evernote.eninkcontrol.PageControl;
import com.evernote.eninkcontrol.PageHost;
import com.evernote.eninkcontrol.pages.PageEntry;
import com.evernote.eninkcontrol.pages.PageNavigator;
import com.evernote.eninkcontrol.pages.PageSizeTracker;

/** Joins the page view, the render view and the pages, and carries out the page commands. */
public class PageCoordinator extends PageController implements PageControl {
	private boolean autoAddEmptyPage;
	private boolean paused = true;

	public PageCoordinator(PageHost host, PageView pageView, PageRenderer renderer, PageSettings settings) {
		super(host, pageView, settings);
		// Setting the renderer lets requestRedraw reach it as well.
		this.renderer = renderer;
		pageView.setController(this);
		renderer.setController(this);
	}

	@Override
	public void onResume() {
		paused = false;
		requestRedraw();
	}

	@Override
	public void onPause() {
		paused = true;
	}

	public final boolean isPaused() {
		return paused;
	}

	@Override
	public void trimTemporaryPages(boolean all) {
		PageSizeTracker tracker = host.getPageSizeTracker();
		PageNavigator navigator = host.getPageNavigator();
		int current = navigator.getCurrentIndex();
		// Walking from the end keeps the indices still to visit valid after each removal, and the
		// loop stops once one page is left. With A, an empty temporary T1, B shown at 2 and an
		// empty temporary T2, both T pages go and B is shown at 1.
		for (int i = tracker.getPageCount() - 1; i >= 0 && tracker.getPageCount() > 1; i--) {
			PageEntry page = tracker.getPage(i);
			// Unless all is set, the page shown is kept even when it is empty and temporary.
			if (page.temporary && page.isEmpty() && (all || i != current)) {
				tracker.removePage(i);
				if (i < current) {
					// Keeps current on the same page when a page before it is removed.
					current--;
				}
			}
		}
		// Clamped by goToPage, which matters when all removed the page shown.
		navigator.goToPage(current);
	}

	@Override
	public void setAutoAddEmptyPage(boolean autoAdd) {
		autoAddEmptyPage = autoAdd;
	}

	@Override
	public void previousPage() {
		PageNavigator navigator = host.getPageNavigator();
		if (navigator.getCurrentIndex() > 0) {
			navigator.goToPage(navigator.getCurrentIndex() - 1);
			trimTemporaryPages(false);
			requestRedraw();
		}
	}

	@Override
	public void nextPage() {
		PageNavigator navigator = host.getPageNavigator();
		PageSizeTracker tracker = host.getPageSizeTracker();
		int next = navigator.getCurrentIndex() + 1;
		// On the last page a temporary page is added only when auto add is on; otherwise nothing
		// happens.
		if (next >= tracker.getPageCount()) {
			if (!autoAddEmptyPage) {
				return;
			}
			tracker.addPage(true);
		}
		navigator.goToPage(next);
		// The page left now lies before current, so an empty temporary one is removed here and the
		// host gets PAGE_CHANGED a second time.
		trimTemporaryPages(false);
		requestRedraw();
	}

	/** Deletes the page shown and shows the one before; a single page left is emptied instead. */
	@Override
	public void deletePage(boolean keepLast) {
		PageNavigator navigator = host.getPageNavigator();
		PageSizeTracker tracker = host.getPageSizeTracker();
		int current = navigator.getCurrentIndex();
		if (tracker.getPageCount() > 1) {
			tracker.removePage(current);
			// At index 0 this clamps to 0, which then shows what was the second page.
			navigator.goToPage(current - 1);
		}
		else {
			// The last page is kept, and only its strokes are cleared.
			tracker.getPage(0).strokes.clear();
			navigator.goToPage(0);
		}
		requestRedraw();
	}

	@Override
	public void setScrollOffset(int x, int y) {
		host.getScrollHelper().scrollTo(x, y);
		requestRedraw();
	}
}
