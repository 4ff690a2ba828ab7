/*
 * Watches an edit text's content for RichTextComposer; only afterTextChanged acts.
 */
package com.evernote.note.composer.richtext;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Marks the composer as changed when the user edits text; edits the composer makes itself while
 * updates are suppressed are not counted.
 */
final class TextChangeWatcher implements TextWatcher
{
	final RichTextComposer composer;

	TextChangeWatcher(RichTextComposer composer)
	{
		this.composer = composer;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}

	@Override
	public final void afterTextChanged(Editable s)
	{
		// The flag is read per edit, so the composer must set suppressUpdates before its own edit
		// and clear it after for that edit to go uncounted.
		if (!composer.suppressUpdates)
		{
			composer.setChanged();
		}
	}
}
