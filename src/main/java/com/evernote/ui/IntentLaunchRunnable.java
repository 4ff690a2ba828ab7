/*
 * Runnable that makes ContentClassAppLaunchActivity launch the stored intent.
 */
package com.evernote.ui;

import android.content.Intent;

final class IntentLaunchRunnable implements Runnable {
	
	final ContentClassAppLaunchActivity activity;
	final Intent intent;

	IntentLaunchRunnable(ContentClassAppLaunchActivity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	public final void run() {
		// The intent is fixed at construction, so it can run later, for example after being
		// posted.
		activity.launchContentClassIntent(intent);
	}
}
