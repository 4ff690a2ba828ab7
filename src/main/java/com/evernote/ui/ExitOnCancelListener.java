/*
 * Cancel listener that finishes BusinessLibraryActivity when a dialog is cancelled.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class ExitOnCancelListener implements DialogInterface.OnCancelListener {
	
	final BusinessLibraryActivity activity;

	ExitOnCancelListener(BusinessLibraryActivity activity) {
		this.activity = activity;
	}

	public final void onCancel(DialogInterface dialog) {
		BusinessLibraryActivity.log.a((Object) "Dialog cancelled, so exit");
	    activity.finish();
	}
}
