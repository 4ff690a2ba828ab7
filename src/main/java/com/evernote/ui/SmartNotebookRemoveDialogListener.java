/*
 * On a button click, removes managed dialog 4 before finishing the activity, so the dialog is
 * dropped rather than kept for recreation.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class SmartNotebookRemoveDialogListener implements DialogInterface.OnClickListener {

    final SmartNotebookSettingsActivity activity;

    SmartNotebookRemoveDialogListener(SmartNotebookSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.removeDialog(4);
        activity.finish();
    }

}
