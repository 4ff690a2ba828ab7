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
		android.support.v4.app.FragmentManager fragmentManager = activity.getSupportFragmentManager();
		PDFAccessOptionsFragment fragment = (PDFAccessOptionsFragment) fragmentManager.findFragmentByTag("pdfOptionsDialog");
		// Only an existing fragment that is added is handled. Its listener is cleared
		// first so it no longer calls back into the activity.
		if (fragment != null && fragment.isAdded()) {
			fragment.setListener((PDFAccessOptionsListener) null);
			fragmentManager.popBackStackImmediate();
		}
	}
}
