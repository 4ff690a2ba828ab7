package com.evernote.ui.markup;

import com.evernote.ui.markup.fragments.PDFAccessOptionsFragment;
import com.evernote.ui.markup.fragments.PDFAccessOptionsListener;

final class PDFAccessOptionsRunnable implements Runnable {

	final MarkupPDFActivity activity;

	PDFAccessOptionsRunnable (MarkupPDFActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		android.support.v4.app.m fragmentManager = activity.e();
		PDFAccessOptionsFragment fragment = (PDFAccessOptionsFragment) fragmentManager.a("pdfOptionsDialog");
		// Only an existing fragment that passes the s() check is handled. Its listener is cleared
		// first so it no longer calls back into the activity.
		if (fragment != null && fragment.s()) {
			fragment.setListener((PDFAccessOptionsListener) null);
			fragmentManager.d();
		}
	}
}
