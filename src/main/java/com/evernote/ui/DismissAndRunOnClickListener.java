/*
 * Click listener that dismisses the stored dialog, whichever button was pressed, and then runs an
 * optional callback.
 */
package com.evernote.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class DismissAndRunOnClickListener implements DialogInterface.OnClickListener {
	
	final BetterFragmentActivity activity;
	final AlertDialog dialog;
	final Runnable callback;
	
	DismissAndRunOnClickListener(BetterFragmentActivity activity, AlertDialog dialog, 
			Runnable callback) {
		this.activity = activity;
		this.dialog = dialog;
		this.callback = callback;
	}

	public final void onClick(DialogInterface dialog, int whichButton) {
		// Dismissal comes first, so the callback runs with the dialog already closing. The
		// whichButton value is not used.
		this.dialog.dismiss();
		if (callback != null)
			callback.run();
	}
}
