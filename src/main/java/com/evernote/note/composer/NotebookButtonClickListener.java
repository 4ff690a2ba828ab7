/*
 * Shows a popup of notebook names when the selector view is clicked. The menu is built on the
 * first click from the activity's notebookNames, cached in its actionBarHelper field, and only
 * shown again after that. Picks go to NotebookMenuCallback, which reaches the activity through
 * this listener's owner chain.
 */
package com.evernote.note.composer;

import android.view.View;
import android.widget.Toast;

import com.evernote.R;
import com.evernote.ui.actionbar.ActionMenu;
import com.evernote.ui.actionbar.MenuPopupHelper;

/**
 * On click listener for the mode selector button click.
 * 
 */
final class NotebookButtonClickListener implements View.OnClickListener
{
    final NotebookLoadCallback owner;
    
    NotebookButtonClickListener( NotebookLoadCallback owner )
    {
        this.owner = owner;
    }

    @Override
    public final void onClick( View arg0 )
    {
        try {

            // The menu is built only once and reused on later clicks
            if ( owner.activity.actionBarHelper == null ) {
                // We will add a menu to this button
                ActionMenu menu = new ActionMenu( owner.activity.getApplicationContext(),
                        new NotebookMenuCallback( this ) );

                // Item id j is the list index, so NotebookMenuCallback can use it directly as an
                // index into notebookNames and noteGuids.
                for ( int j = 0; j < owner.activity.notebookNames.size(); j++ ) {
                    menu.addItem( 0, j, 0, owner.activity.notebookNames.get(j) );    
                }

                owner.activity.actionBarHelper = new MenuPopupHelper( owner.activity, menu,
                        owner.activity.selectorView, true );
                
            }

            owner.activity.actionBarHelper.show();
        }
        
        catch ( Exception e ) {
            // Any failure while building or showing the popup ends in a log entry and a generic
            // failure toast.
            QuickReminderActivity.log.b( "QuickReminderActivity:onClick:", e );
            Toast.makeText( owner.activity.getApplicationContext(), R.string.operation_failed, Toast.LENGTH_LONG ).show();
        }

    }
}
