/*
 * Relays each change notification from the rich text views to the composer by calling its
 * setChanged method.
 */
package com.evernote.note.composer.richtext;

import com.evernote.note.composer.richtext.Views.OnChangeListener;

/**
 * Forwards content changes to the composer.
 */
final class ContentChangeForwarder implements OnChangeListener
{
	final RichTextComposer composer;

	ContentChangeForwarder(RichTextComposer composer)
	{
		this.composer = composer;
	}

	@Override
	public final void onChanged()
	{
		composer.setChanged();
	}
}
