/*
 * Handles the save-result broadcast for the PDF markup activity, and only while it has a markup
 * document. If a saving dialog was dismissed, a matching uri with success finishes with a result;
 * anything else shows the unknown error. Separately, the exit and edit flags each save the markup,
 * then finish or enter markup mode.
 */
package com.evernote.ui.markup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

final class MarkupPDFActivityReceiver extends BroadcastReceiver {

	final MarkupPDFActivity activity;

	MarkupPDFActivityReceiver (MarkupPDFActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {

		if (activity.markupDocument != null) {
			Uri uri = (Uri) intent.getParcelableExtra("uri");

			if (activity.dismissSavingDialog()) {
				if (uri != null && uri.equals(activity.markupDocument.getUri())) {

					if (intent.getBooleanExtra("success", false)) {
						activity.finishWithResult();
					}
					else {
						activity.showUnknownError();
					}
				}
				else {
					activity.showUnknownError();
				}
			}

			if (activity.exitWhenFinished) {
				activity.saveMarkup();
				activity.finish();
			}
			if (activity.enterEditWhenFinished) {
				activity.saveMarkup();
				activity.enterMarkupMode();
			}
		}
	}
}
