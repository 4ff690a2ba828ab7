/*
 * Click listener that removes EmailActivity's dialog 2 on any button.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class EmailDialogClickListener implements DialogInterface.OnClickListener {
	
	final EmailActivity activity;

	EmailDialogClickListener(EmailActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int whichButton) {
		// Unlike the cancel path, this leaves errorMessage set.
		activity.removeDialog(2);
	}
}
