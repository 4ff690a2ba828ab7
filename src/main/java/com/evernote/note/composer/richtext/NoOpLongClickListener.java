package com.evernote.note.composer.richtext;

import android.view.View;

/**
 * A long-click listener that does nothing and does not consume the event.
 */
final class NoOpLongClickListener implements View.OnLongClickListener
{
	final RichTextComposer composer;

	NoOpLongClickListener( RichTextComposer composer )
	{
		this.composer = composer;
	}

	@Override
	public final boolean onLongClick( View v )
	{
		// Returning false lets the view's default long-press handling run.
		return false;
	}
}
