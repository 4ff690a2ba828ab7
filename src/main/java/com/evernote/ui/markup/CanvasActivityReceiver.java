/*
 * Finishes the canvas activity with a result when a broadcast reports a successful operation on
 * the same URI this activity was given as its output extra. A broadcast with a missing or
 * different URI, or without the success flag, is ignored.
 */
package com.evernote.ui.markup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

final class CanvasActivityReceiver extends BroadcastReceiver {

	final CanvasActivity activity;

	CanvasActivityReceiver (CanvasActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {

		Uri originalUri = (Uri) intent.getParcelableExtra("com.evernote.markup.EXTRA_ORIGINAL_URI");
		if ((originalUri != null) && (originalUri.equals(activity.getIntent().getParcelableExtra("com.evernote.skitch.EXTRA_OUTPUT")))) {
			if (intent.getBooleanExtra("success", false)) {
				activity.setResultAndFinish();
			}
		}
	}
}
