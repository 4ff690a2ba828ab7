/*
 * Cancel handler for dialog id 4: removes the managed dialog, so onCreateDialog builds it anew
 * next time, and updates the account preference.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class RemoveDialogOnCancelListener implements DialogInterface.OnCancelListener {

    private final EvernotePreferenceActivity activity;
    RemoveDialogOnCancelListener(final EvernotePreferenceActivity activity) { this.activity = activity; }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.removeDialog(4);
        activity.updateAccountPreference();
    }
    
}
