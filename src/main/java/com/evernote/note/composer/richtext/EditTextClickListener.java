/*
 * On a tap, makes the tapped view the composer's current edit text and calls restartKeyboardInput;
 * the view must be an EvernoteEditText or the cast throws.
 */
package com.evernote.note.composer.richtext;

import android.view.View;

import com.evernote.note.composer.richtext.Views.EvernoteEditText;

/**
 * Click listener for edit views.
 */
final class EditTextClickListener implements View.OnClickListener
{
	final RichTextComposer composer;

	EditTextClickListener(RichTextComposer composer )
	{
		this.composer = composer;
	}

	@Override
	public final void onClick( View v )
	{
		composer.currentEditText = (EvernoteEditText)v;
		composer.restartKeyboardInput();
	}

}
