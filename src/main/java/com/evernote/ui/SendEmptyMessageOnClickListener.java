/*
 * Dialog click listener that dismisses the dialog and sends message 1 to EmailActivity's handler2.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class SendEmptyMessageOnClickListener implements DialogInterface.OnClickListener {
	
	final EmailActivity activity;

	SendEmptyMessageOnClickListener(EmailActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int whichButton) {
		// Dismissal comes before the message is queued, so the handler runs after this click
		// returns.
		dialog.dismiss();
		activity.handler2.sendEmptyMessage(1);
	}
}
