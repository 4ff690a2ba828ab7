/*
 * Applies a notebook chosen from the selector popup. The item id, which
 * NotebookButtonClickListener sets to the list index, picks the name shown on the selector.
 */
package com.evernote.note.composer;

import android.widget.Toast;

import com.evernote.R;
import com.evernote.ui.actionbar.ActionItem;
import com.evernote.ui.actionbar.ActionItemListener;

/**
 * On click listener for the popup menu from the mode selector
 * 
 */
final class NotebookMenuCallback implements ActionItemListener
{

    final NotebookButtonClickListener owner;
    NotebookMenuCallback( NotebookButtonClickListener owner )
    {
        this.owner = owner;
    }

    @Override
    public final void onItemClick( ActionItem item )
    {

        int index = item.getItemId();

        // Ids outside the list range are logged and reported by a toast, and the current selection
        // is left unchanged.
        if ( index >= 0 && index < owner.owner.activity.noteGuids.size() ) {
            owner.owner.activity.selectorView.setText( owner.owner.activity.notebookNames.get(index) );
            // NotebookLoadCallback reads this tag index back to keep the pick when the lists are
            // rebuilt.
            owner.owner.activity.selectorView.setTag(index);

        }

        else {
            QuickReminderActivity.log.b( "QuickReminderActivity:onClick: invalid menu index returned" );
            Toast.makeText( owner.owner.activity.getApplicationContext(), R.string.operation_failed, Toast.LENGTH_LONG ).show();

        }

    }
}
