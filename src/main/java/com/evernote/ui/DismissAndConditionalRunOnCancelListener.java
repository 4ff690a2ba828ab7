/*
 * Cancel listener that dismisses the stored dialog and then runs a callback only when
 * dismissOnCancel is true.
 */
package com.evernote.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class DismissAndConditionalRunOnCancelListener implements DialogInterface.OnCancelListener {
	
	final BetterFragmentActivity activity;
	final AlertDialog dialog;
	final Runnable callback;
	final boolean dismissOnCancel;
	
	DismissAndConditionalRunOnCancelListener(BetterFragmentActivity activity, 
			AlertDialog dialog, Runnable callback, boolean dismissOnCancel) {
		this.activity = activity;
		this.dialog = dialog;
		this.callback = callback;
		this.dismissOnCancel = dismissOnCancel;
	}

	public final void onCancel(DialogInterface dialog) {
		// This dismisses the dialog given to the constructor rather than the DialogInterface
		// argument.
		this.dialog.dismiss();
		// Both conditions must hold. A null callback or a false flag means only the dismiss
		// happens.
		if (callback != null && dismissOnCancel)
			callback.run();
	}
}
