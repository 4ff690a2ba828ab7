/*
 * Cancel listener that finishes the activity.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class FinishOnCancelListener implements DialogInterface.OnCancelListener {

	final BetterFragmentActivity activity;

	FinishOnCancelListener(BetterFragmentActivity activity) {
		this.activity = activity;
	}

	public final void onCancel(DialogInterface dialog) {
		activity.finish();
	}
	
}
