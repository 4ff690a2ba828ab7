/*
 * Redirects a long press to the edit text of the container's focused group, simulating a tap on it
 * first and then performing that edit text's own long-click.
 */
package com.evernote.note.composer.richtext;

import android.view.View;

import com.evernote.note.composer.richtext.Views.EvernoteEditText;
import com.evernote.note.composer.richtext.Views.RichViewGroup;

/**
 * A long-click event handler that simulates a tap on the focused edit text before delegating to it for standard long-click
 * handling.
 */
final class RichTextLongClickListener implements View.OnLongClickListener {
	final RichTextComposer composer;

	RichTextLongClickListener(RichTextComposer composer) {
		this.composer = composer;
	}

	@Override
	public final boolean onLongClick(View view) {
		View v = composer.container.getFocusedChild();
		EvernoteEditText focusedEdit = null;

		// With no focused child, the edit text of the last child's group is used and given focus
		// first.
		if (v == null) {
			v = composer.container.getChildAt(composer.container.getChildCount() - 1);
			RichViewGroup group = (RichViewGroup) v.getTag();
			focusedEdit = group.getEditText();
			focusedEdit.requestFocus();
		} else {
			RichViewGroup group = (RichViewGroup) v.getTag();
			focusedEdit = group.getEditText();
		}

		boolean simulatedClick = false;
		// Returns true, consuming the event, only when an edit text was found to receive the
		// long-click.
		if (focusedEdit != null) {
			RichTextComposer.simulateTap(focusedEdit);
			focusedEdit.performLongClick();

			simulatedClick = true;
		}

		return simulatedClick;
	}
}
