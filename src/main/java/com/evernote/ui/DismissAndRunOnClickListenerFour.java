/*
 * Click listener that dismisses the stored AlertDialog on any button and then runs the callback if
 * one was given.
 */
package com.evernote.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class DismissAndRunOnClickListenerFour implements DialogInterface.OnClickListener {
	
	final BetterFragmentActivity activity;
	final AlertDialog dialog;
	final Runnable callback;
	
	DismissAndRunOnClickListenerFour(BetterFragmentActivity activity, 
			AlertDialog dialog, Runnable callback) {
		this.activity = activity;
		this.dialog = dialog;
		this.callback = callback;
	}

	public final void onClick(DialogInterface dialog, int whichButton) {
		// Dismissal happens before the callback. A null callback makes this a plain dismiss.
		this.dialog.dismiss();
		if (callback != null) {
			callback.run();
		}
	}
}
