/*
 * Any button on the managed dialog with id 5 removes that dialog, so it is rebuilt next time, and
 * then refreshes the account preference.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class RemoveDialogClickListener implements DialogInterface.OnClickListener {

    final EvernotePreferenceActivity activity;
    RemoveDialogClickListener(final EvernotePreferenceActivity activity) { this.activity = activity; }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.removeDialog(5);
        activity.updateAccountPreference();
    }
    
}
