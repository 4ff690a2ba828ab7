package com.evernote.note.composer.richtext;

import com.evernote.note.composer.richtext.Views.EvernoteEditText;
import com.evernote.note.composer.richtext.Views.RichViewGroup;

import java.util.List;

/**
 * A convenience runnable for posting back to the main thread when rich text data has been loaded.
 */
final class RichtextLoadFinisher implements Runnable {
	final RichtextLoadTask loadTask;
	final List rgroups;

	RichtextLoadFinisher(RichtextLoadTask loadTask, List rgroups) {
		this.loadTask = loadTask;
		this.rgroups = rgroups;
	}

	@Override
	public final void run() {
		// the parse or the restore can both throw
		//
		boolean failed = true;
		try {
			// A null rgroups means the parse failed, so failed stays true.
			if (rgroups != null) {
				loadTask.composer.container.removeAllViews();
				// Views are cleared first so the restored groups replace the old content instead
				// of being appended to it.
				loadTask.composer.restoreGroups(rgroups);
				// Focus on the first view
				RichViewGroup rv = (RichViewGroup) loadTask.composer.container.getChildAt( 0).getTag();
				// Move the cursor to the start of the document
				EvernoteEditText firstEditText = rv.getEditText();
				// This assumes at least one child after the restore; an empty result throws and is
				// reported as a failure.
				firstEditText.requestFocus();
				firstEditText.setSelection(0);

				// If onLoadSucceeded itself throws, onLoadFailed is also called.
				loadTask.callback.onLoadSucceeded();
				// cannot come here if an exception is encountered above
				failed = false;
			}
		} catch (Exception e) {
			// ignore
		}

		if (failed)
			loadTask.callback.onLoadFailed();
	}
}
