/*
 * Click listener that dismisses whichever dialog delivered the click.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class DismissDialogOnClickListener implements DialogInterface.OnClickListener {
	
	final EmailActivity activity;

	DismissDialogOnClickListener(EmailActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int whichButton) {
		// This acts on the DialogInterface argument, not on a stored dialog.
		dialog.dismiss();
	}
	
}
