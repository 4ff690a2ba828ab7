/*
 * Runnable that replaces a resource in ContentClassAppLaunchActivity using the activity's result
 * URIs.
 */
package com.evernote.ui;

final class ContentClassLaunchRunnable implements Runnable {

	final ContentClassAppLaunchActivity activity;

	ContentClassLaunchRunnable(ContentClassAppLaunchActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		// Both fields are read when run() executes, not when the runnable is built, so later
		// assignments are seen.
		activity.replaceResource(activity.resultUris, activity.resultUri);
	}
}
