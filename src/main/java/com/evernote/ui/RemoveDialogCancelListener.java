/*
 * Cancelling the dialog with id 4 discards it through removeDialog, so it is recreated the next
 * time it is shown, and then refreshes the account preference.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class RemoveDialogCancelListener implements DialogInterface.OnCancelListener {

    private final EvernotePreferenceActivity activity;
    RemoveDialogCancelListener(EvernotePreferenceActivity activity) { this.activity = activity; }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.removeDialog(4);
        activity.updateAccountPreference();
    }
    
}
