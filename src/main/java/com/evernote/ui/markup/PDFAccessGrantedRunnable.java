/*
 * Schedules a save, then shows the access-granted dialog under the tag pdfAccessGrantedDialog. A
 * fragment already under that tag is shown as is; only a newly created one is put in trial mode
 * and given the activity as listener.
 */
package com.evernote.ui.markup;

import com.evernote.ui.markup.fragments.PDFAccessGrantedDialogFragment;

final class PDFAccessGrantedRunnable implements Runnable {

	final MarkupPDFActivity activity;

	PDFAccessGrantedRunnable (MarkupPDFActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.scheduleSave();
		PDFAccessGrantedDialogFragment fragment = (PDFAccessGrantedDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("pdfAccessGrantedDialog");
		if (fragment == null) {
			fragment = new PDFAccessGrantedDialogFragment();
			fragment.enableTrialMode();
			fragment.setListener(activity);
		}
		fragment.show(activity.getSupportFragmentManager(), "pdfAccessGrantedDialog");
	}

}
