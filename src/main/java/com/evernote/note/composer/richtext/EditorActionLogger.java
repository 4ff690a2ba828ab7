/*
 * Logs each editor action id through the composer's logger and returns false, so the action is not
 * consumed and the text view's default handling still runs.
 */
package com.evernote.note.composer.richtext;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Listener for editor action
 */
final class EditorActionLogger implements TextView.OnEditorActionListener
{
	final RichTextComposer composer;

	EditorActionLogger( RichTextComposer composer )
	{
		this.composer = composer;
	}

	@Override
	public final boolean onEditorAction( TextView view, int actionId, KeyEvent event )
	{
		RichTextComposer.log.a( (Object) ("onEditorAction()::actionId=" + actionId) );
		return false;
	}
}
