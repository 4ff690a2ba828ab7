package com.evernote.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * On cancel, dismisses the stored dialog, then runs the callback if one was given.
 */
final class DismissOnCancelRunListener implements DialogInterface.OnCancelListener {
	
	final BetterFragmentActivity activity;
	final AlertDialog dialog;
	final Runnable callback;

	DismissOnCancelRunListener(BetterFragmentActivity activity,
							   AlertDialog dialog, Runnable callback) {
		this.activity = activity;
		this.dialog = dialog;
		this.callback = callback;
	}

	public final void onCancel(DialogInterface dialog) {
		this.dialog.dismiss();
		if (callback != null)
			callback.run();
	}
}
