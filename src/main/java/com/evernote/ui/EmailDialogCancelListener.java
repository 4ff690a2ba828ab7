/*
 * Cancel listener for EmailActivity's dialog 2. It removes the dialog and clears the error
 * message.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class EmailDialogCancelListener implements DialogInterface.OnCancelListener {
	
	final EmailActivity activity;

	EmailDialogCancelListener(EmailActivity activity) {
		this.activity = activity;
	}

	public final void onCancel(DialogInterface dialog) {
		activity.removeDialog(2);
		// Clearing the message keeps an old error from carrying over to the next time dialog 2
		// appears.
		activity.errorMessage = null;
	}
}
