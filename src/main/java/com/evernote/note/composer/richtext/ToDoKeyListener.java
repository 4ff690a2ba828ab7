package com.evernote.note.composer.richtext;

import android.content.Context;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;

import com.evernote.note.composer.richtext.Views.BulletViewGroup;
import com.evernote.note.composer.richtext.Views.EvernoteEditText;
import com.evernote.note.composer.richtext.Views.RichViewGroup;

/**
 * The listener to handle keyboard events for the todo checkbox and bullet items. This handler moves text between
 * components when particular keys (tab, delete, enter) are pressed.
 */
final class ToDoKeyListener implements View.OnKeyListener {
	final RichTextComposer composer;

	ToDoKeyListener( RichTextComposer composer )
	{
		this.composer = composer;
	}

	@Override
	public final boolean onKey( View view, int keyCode, KeyEvent event )
	{
		// only key-down events are handled
		if ( event.getAction() == KeyEvent.ACTION_DOWN )
		{
			// The tag must be the owning RichViewGroup.
			final RichViewGroup group = (RichViewGroup) view.getTag();

			switch ( keyCode )
			{
			case KeyEvent.KEYCODE_TAB:
				try
				{
					// suppress updates to cache so ends are not checked
					composer.suppressUpdates = true;
					String groupType = group.getTypeName();
					// Tab is consumed for every group type, but only bullet groups change
					// indentation.
					if ( "BulletViewGroup".equals( groupType ) || "NumBulletViewGroup".equals( groupType ) )
					{
						if ( event.isShiftPressed() )
						{
							((BulletViewGroup) group).outdent();
						}
						else
						{
							((BulletViewGroup) group).indent();
						}
						// Only numbered lists need renumbering after indenting or outdenting.
						if ( "NumBulletViewGroup".equals( groupType ) )
						{
							composer.renumberLists();
						}
					}
					composer.suppressUpdates = false;
					return true;
				}
				catch ( Exception ex )
				{
					RichTextComposer.log.b( "mToDoTextKeyListner()::Error=", ex );
					composer.suppressUpdates = false; // be sure this gets unset before the ex leaves
					composer.refreshFormatting(group);
					return false;
				}

			case KeyEvent.KEYCODE_ENTER:
				try
				{
					composer.splitGroup(group);
					return true;
				}
				catch ( Exception ex )
				{
					RichTextComposer.log.b( "mToDoTextKeyListner()::Error=", ex );
					composer.suppressUpdates = false; // be sure this gets unset before the ex leaves
					composer.refreshFormatting(group);
					return false;
				}

			case KeyEvent.KEYCODE_DEL:
				try
				{
					View v = group.getView();
					int viewIdx = composer.container.indexOfChild( v );
					EvernoteEditText editText = (EvernoteEditText) view;

		            int start = editText.getSelectionStart();
					// Only a collapsed cursor at the very start turns the item into text.
					if ( start == 0 && start == editText.getSelectionEnd() )
					{
						// suppress updates to cache so ends are not checked
						composer.suppressUpdates = true;

						Editable editable = editText.getText();
						// Check to merge into the text above it, if possible
						RichViewGroup prevGroup = null;
						// grab the previous text view as the target or build a new one if out of bounds
						if ( viewIdx > 0 )
						{
							try
							{
								// A failure to fetch the previous group leaves prevGroup null, so
								// a new text group is built instead.
								prevGroup = (RichViewGroup) composer.container.getChildAt( viewIdx - 1 ).getTag();
							}
							catch ( Exception exception )
							{
								// no usable previous group - a new one is built below
							}
						}
						// remove the current view
						boolean bIsNumberedBullet = group.getTypeName().equals( "NumBulletViewGroup" );
						// The view is removed before merging or inserting, so viewIdx now points
						// where the new text group goes.
						composer.container.removeView( group.getView() );
						// Only a plain text group above takes the merge; any other type gets a new
						// text group in the item's place.
						if ( prevGroup != null && "EditTextViewGroup".equals(prevGroup.getTypeName()) )
						{
							Context ctx = composer.context;
							group.mergeInto( composer.container, prevGroup );
						}
						else
						{
							prevGroup = composer.addGroup(composer.editTextFactory, viewIdx, editable);
						}
						composer.suppressUpdates = false;
						composer.refreshFormatting(prevGroup);
						if ( bIsNumberedBullet )
						{
							composer.renumberLists();
						}
						return true;
					}
					break;
				}
				catch ( Exception ex )
				{
					RichTextComposer.log.b( "mToDoTextKeyListner()::Error=", ex );
					composer.suppressUpdates = false; // be sure this gets unset before the ex leaves
					composer.refreshFormatting(group);
				}
				break;
			default:
				break;
			}
		}

		return false;
	}
}
