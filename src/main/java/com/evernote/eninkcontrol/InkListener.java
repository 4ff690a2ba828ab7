/*
 * Callback interface whose methods share their signatures with PageHost, so one class can
 * implement both.
 */
package com.evernote.eninkcontrol;

/** Told of what happens in an ink control: a host attached or gone, and page events. */
public interface InkListener {
	boolean isInteractive();

	void onPageEvent(PageHost host, long eventId, String eventDetail, PageEvent pageEvent);

	void onPageAttached(PageHost host);

	void onHostDetached();
}
