package com.evernote.note.composer.richtext;

import android.view.View;

import com.evernote.note.composer.richtext.Views.EvernoteEditText;

/**
 * A focus listener for the edit text views. When one of these views gains focus, this is set as the "current" open edit view.
 */
final class EditTextFocusListener implements View.OnFocusChangeListener
{
	final RichTextComposer composer;

	EditTextFocusListener( RichTextComposer composer )
	{
		this.composer = composer;
	}

	@Override
	public final void onFocusChange( View v, boolean hasFocus )
	{
		if ( hasFocus )
		{
			// The view must be an EvernoteEditText, or this cast throws.
			composer.currentEditText = (EvernoteEditText)v;
			int selectEnd = composer.currentEditText.getSelectionEnd();
			int selectStart = composer.currentEditText.getSelectionStart();
			// Span state is refreshed from the cursor of the view that just gained focus.
			composer.onSelectionChanged((EvernoteEditText)v, selectStart, selectEnd);
		}
	}
}
