/*
 * Runnable that builds the URL of a business note for a guid, then hands it to
 * ShowBusinessUrlRunnable on the UI thread.
 */
package com.evernote.ui;

import com.evernote.client.EvernoteService;
import com.evernote.client.EvernoteSession;

final class FetchBusinessUrlRunnable implements Runnable {
	
	final BusinessLibraryActivity activity;
	final String guid;

	FetchBusinessUrlRunnable(BusinessLibraryActivity activity, String guid) {
		this.activity = activity;
		this.guid = guid;
	}

	public final void run() {
		String url = null;

		// Any exception from getting the session or building the URL leaves url null, and the
		// receiver treats null as a failure.
		try {
		    EvernoteSession session = EvernoteService.getSession2(activity, 
		    													  activity.mAccountInfo);
		    url = session.buildNoteUrl(guid);
		} catch (Exception e) {
			// the url will be null
		}
		// The result is always posted, null or not, so the UI thread decides what to show.
		activity.runOnUiThread(new ShowBusinessUrlRunnable(this, url));
	}
}
