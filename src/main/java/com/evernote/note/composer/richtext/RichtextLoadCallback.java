package com.evernote.note.composer.richtext;

/**
 * A simple callback to indicate success or failure when finishing an async load.
 */
public interface RichtextLoadCallback {

	/**
	 * Exactly one of these two is called per load, on the UI thread.
	 */
	public void onLoadSucceeded();
	public void onLoadFailed();
}
