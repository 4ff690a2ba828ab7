package com.evernote.note.composer.richtext;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.evernote.note.composer.richtext.Views.EvernoteEditText;
import com.evernote.note.composer.richtext.Views.RichViewGroup;

/**
 * Key listener handler for regular edit text components. This handler takes care of merging components when backspace is
 * triggered at the beginning of an edit view.
 */
final class EditTextKeyListener implements View.OnKeyListener {
	final RichTextComposer composer;

	EditTextKeyListener( RichTextComposer composer )
	{
		this.composer = composer;
	}

	@Override
	public final boolean onKey( View view, int keyCode, KeyEvent event )
	{
		// only key-down events are handled
		switch ( event.getAction() )
		{
		case KeyEvent.ACTION_DOWN:
			break;
		default:
			// Key-up and repeat actions are passed on unhandled.
			return false;
		}

		switch ( keyCode )
		{
		case KeyEvent.KEYCODE_DEL:
			try
			{
				EvernoteEditText editText = (EvernoteEditText) view;
				// if the cursor is at the start of the view but
				// not in the first editText then this view is merged
				// into the previous one
				//
				int start = editText.getSelectionStart();
				int viewIdx = composer.container.indexOfChild( editText );
				// Merging only happens for a collapsed cursor at offset 0, and never in the first
				// view, which has no previous view.
				if ( viewIdx != 0 && start == 0 && start == editText.getSelectionEnd() )
				{
					// Must be reset on every path, including the catch, or later updates stay
					// blocked.
					composer.suppressUpdates = true; // don't let this op lead to a removal
					RichViewGroup prevGroup = (RichViewGroup) composer.container.getChildAt( viewIdx - 1 ).getTag();
					RichViewGroup textGroup = (RichViewGroup) editText.getTag();
					Context ctx = composer.context;
					textGroup.mergeInto(composer.container, prevGroup);
					composer.suppressUpdates = false;
					// The refresh runs after updates are re-enabled so it can take effect.
					composer.refreshFormatting(prevGroup);

					if ( prevGroup.getTypeName().equals( "NumBulletViewGroup" ) )
					{
						// Removing an item from a numbered list shifts the numbers of the items
						// after it.
						composer.renumberLists();
					}

					return true;
				}

			}
			catch ( Exception ex )
			{
				RichTextComposer.log.b( "mEditTextKeyListner()::Error=", ex );
				composer.suppressUpdates = false; // ensure this gets unset before the ex leaves
				composer.refreshFormatting((RichViewGroup) view.getTag());
			}
			break;

		default:
			break;
		}

		return false;
	}
}
