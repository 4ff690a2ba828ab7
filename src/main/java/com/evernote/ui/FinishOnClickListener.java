/*
 * View click listener that closes the share settings activity by calling finish, no matter which
 * view was clicked.
 */
package com.evernote.ui;

import android.view.View;

final class FinishOnClickListener implements View.OnClickListener {
    final NotebookShareSettingsActivity activity;

    FinishOnClickListener(NotebookShareSettingsActivity notebookShareSettingsActivity) {
        this.activity = notebookShareSettingsActivity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
