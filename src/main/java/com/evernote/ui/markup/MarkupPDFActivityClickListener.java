/*
 * Click listener that asks the PDF markup activity to show its access options, for any view it is
 * attached to.
 */
package com.evernote.ui.markup;

import android.view.View;

final class MarkupPDFActivityClickListener implements android.view.View.OnClickListener {

	final MarkupPDFActivity activity;

	MarkupPDFActivityClickListener (MarkupPDFActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.showAccessOptions();
	}
}
