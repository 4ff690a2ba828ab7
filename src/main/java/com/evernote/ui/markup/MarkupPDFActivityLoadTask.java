/*
 * Hides the loading view, passes the export state to the activity's onDocumentLoaded and then
 * destroys the loader. Any exception from these steps is printed and shown as the unknown error
 * instead of propagating.
 */
package com.evernote.ui.markup;

import android.view.View;

import com.evernote.markup.export.ExportState;

final class MarkupPDFActivityLoadTask implements Runnable {

	final MarkupPDFActivity activity;
	final ExportState result;
	final android.support.v4.content.Loader callback;

	MarkupPDFActivityLoadTask (MarkupPDFActivity activity, ExportState result, android.support.v4.content.Loader callback) {
		this.activity = activity;
		this.result = result;
		this.callback = callback;
	}

	@Override
	public final void run() {
		try {
			activity.loadingView.setVisibility(View.GONE);
			activity.onDocumentLoaded(result);
			activity.getSupportLoaderManager().destroyLoader(callback.getId());

		} catch (Exception e) {
			e.printStackTrace();
			activity.showUnknownError();
		}
	}
}
