/*
 * Click listener that dismisses the AlertDialog it was built with, whichever button was pressed.
 */
package com.evernote.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class DismissOnClickListener implements DialogInterface.OnClickListener {
	
	final BetterFragmentActivity activity;
	final AlertDialog dialog;

	DismissOnClickListener(BetterFragmentActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public final void onClick(DialogInterface dialog, int whichButton) {
		// This acts on the stored dialog, not on the DialogInterface argument.
		this.dialog.dismiss();
	}
}
