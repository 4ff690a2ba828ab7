/*
 * Forwards each selection change, view and offsets unchanged, to
 * RichTextComposer.onSelectionChanged.
 */
package com.evernote.note.composer.richtext;

import android.view.View;

import com.evernote.note.composer.richtext.Views.EvernoteEditText;
import com.evernote.note.composer.richtext.Views.OnSelectionChangedListener;

/**
 * Passes selection changes of an edit text to the composer, which updates the toolbar and spans.
 */
final class ContentChangeCallback implements OnSelectionChangedListener
{
	final RichTextComposer composer;

	ContentChangeCallback(RichTextComposer composer)
	{
		this.composer = composer;
	}

	@Override
	public final void onSelectionChanged(View view, int selectionStart, int selectionEnd)
	{
		// The cast assumes the listener is set only on EvernoteEditText views; any other view
		// throws ClassCastException here.
		composer.onSelectionChanged((EvernoteEditText) view, selectionStart, selectionEnd);
	}
}
