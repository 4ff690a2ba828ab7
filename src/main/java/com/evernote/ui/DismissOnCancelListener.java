/*
 * Cancel listener that only dismisses the AlertDialog it was built with.
 */
package com.evernote.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class DismissOnCancelListener implements DialogInterface.OnCancelListener {
	
	final BetterFragmentActivity activity;
	final AlertDialog dialog;

	DismissOnCancelListener(BetterFragmentActivity activity, 
							AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public final void onCancel(DialogInterface dialog) {
		// This acts on the stored dialog, not on the DialogInterface argument.
		this.dialog.dismiss();
	}

	
}
