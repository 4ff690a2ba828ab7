/*
 * Dialog click listener that finishes the canvas activity whichever dialog button was pressed.
 */
package com.evernote.ui.markup;

import android.content.DialogInterface;

final class CanvasActivityFinishListener implements DialogInterface.OnClickListener {

	final CanvasActivity activity;

	CanvasActivityFinishListener (CanvasActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
