/*
 * Handles container taps for RichTextComposer.
 */
package com.evernote.note.composer.richtext;

import android.view.View;

/**
 * A tap on the composer outside its blocks puts the cursor in the last block.
 */
final class ContainerClickListener implements View.OnClickListener
{
	final RichTextComposer composer;

	ContainerClickListener(RichTextComposer composer)
	{
		this.composer = composer;
	}

	@Override
	public final void onClick(View v)
	{
		// With no child blocks the tap does nothing, so focusLastView never runs on an empty
		// composer; focus moves before keyboard input restarts.
		if (composer.container.getChildCount() > 0)
		{
			composer.focusLastView();
			composer.restartKeyboardInput();
		}
	}
}
