/*
 * Reports a failed load, then finishes the PDF markup activity. A loader with id 0 is cast to
 * PdfImportLoader and gives the password error when it needs a password; every other case shows
 * the unknown error.
 */
package com.evernote.ui.markup;

import com.evernote.markup.loader.PdfImportLoader;

final class MarkupPDFActivityFinishTask implements Runnable {

	final MarkupPDFActivity activity;
	final android.support.v4.content.Loader callback;

	MarkupPDFActivityFinishTask (MarkupPDFActivity activity, android.support.v4.content.Loader callback) {
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public final void run() {

		if (callback.getId() == 0) {
			if (((PdfImportLoader) callback).isPasswordRequired()) {
				activity.showPasswordError();
			}
			else {
				activity.showUnknownError();
			}

		} else {
			activity.showUnknownError();
		}

		activity.finish();
	}
}
