/*
 * Command interface for the ink control's lifecycle, page trimming, auto-added pages, navigation,
 * deletion and scrolling.
 */
package com.evernote.eninkcontrol;

/** The page commands of an ink control. */
public interface PageControl {
	void onResume();

	void onPause();

	/** Drops empty temporary pages: all of them, or all but the one shown. */
	void trimTemporaryPages(boolean all);

	void setAutoAddEmptyPage(boolean autoAdd);

	void previousPage();

	void nextPage();

	void deletePage(boolean keepLast);

	void setScrollOffset(int x, int y);
}
