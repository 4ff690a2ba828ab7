/*
 * On cancel of its dialog, logs a debug line and finishes the share settings activity, so backing
 * out of the dialog also leaves that screen.
 */
package com.evernote.ui;

import android.content.DialogInterface;

/**
 * Cancelling the dialog also closes the activity, since it cannot continue without it.
 */
final class ShareSettingsCancelListener implements DialogInterface.OnCancelListener {
    final NotebookShareSettingsActivity activity;

    ShareSettingsCancelListener(NotebookShareSettingsActivity notebookShareSettingsActivity) {
        this.activity = notebookShareSettingsActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        NotebookShareSettingsActivity.LOGGER.debug((Object) "Dialog cancelled, so exit");
        activity.finish();
    }
}
