/*
 * On dialog cancel, sets helpHidden to true and showingHelp to false, so the activity treats help
 * as dismissed.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class SmartNotebookCancelListener implements DialogInterface.OnCancelListener {

    final SmartNotebookSettingsActivity activity;

    SmartNotebookCancelListener(SmartNotebookSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.helpHidden = true;
        activity.showingHelp = false;
    }
}
