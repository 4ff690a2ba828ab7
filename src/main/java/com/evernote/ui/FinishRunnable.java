/*
 * Runnable that finishes a BetterFragmentActivity.
 */
package com.evernote.ui;

final class FinishRunnable implements Runnable {
	
	final BetterFragmentActivity activity;

	FinishRunnable(BetterFragmentActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		activity.finish();
	}
}
