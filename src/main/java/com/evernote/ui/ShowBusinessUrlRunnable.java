/*
 * UI-thread half of FetchBusinessUrlRunnable. It loads the fetched URL into the business library
 * web view, or shows dialog 781 if no URL came back.
 */
package com.evernote.ui;

import android.text.TextUtils;

final class ShowBusinessUrlRunnable implements Runnable {
	
	final FetchBusinessUrlRunnable task;
	final String url;

	ShowBusinessUrlRunnable(FetchBusinessUrlRunnable task, String url) {
		this.task = task;
		this.url = url;
	}

	public final void run() {
		// A result that arrives after the activity has exited is dropped.
		if (task.activity.mbIsExited) {
			return;
		}
		
		// Both null and "" count as failure.
		if (!TextUtils.isEmpty(url)) {
			BusinessLibraryActivity.log.a((Object) ("business notebooks at " + url));
		    task.activity.webView.loadUrl(url);
		} else {
			task.activity.betterShowDialog(781);
		}
	}
}
