/*
 * Links a dialog's cancel event to the QuickReminderActivity held from construction, so cancelling
 * the dialog ends the whole activity.
 */
package com.evernote.note.composer;

import android.content.DialogInterface;

/**
 * Finishes the activity when the dialog is cancelled.
 * 
 */
final class DialogCancelListener implements DialogInterface.OnCancelListener
{
    
    final QuickReminderActivity activity;
    DialogCancelListener( QuickReminderActivity activity )
    {
        this.activity = activity;
    }
    
    @Override
    public final void onCancel( DialogInterface dialog )
    {
        activity.finish();
    }
}
