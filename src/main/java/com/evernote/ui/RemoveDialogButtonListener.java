/*
 * Any button on the managed dialog with id 4 removes that dialog, so the next showDialog rebuilds
 * it, and then refreshes the account preference.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class RemoveDialogButtonListener implements DialogInterface.OnClickListener {

    private final EvernotePreferenceActivity activity;
    RemoveDialogButtonListener(final EvernotePreferenceActivity activity) { this.activity = activity; }

    @Override 
    public final void onClick(DialogInterface dialog, int which) {
        activity.removeDialog(4);
        activity.updateAccountPreference();
    }
    
}
