package com.evernote.ui;

import android.content.DialogInterface;

/**
 * A button that does nothing; the dialog dismisses itself.
 */
final class NotebookNoOpClickListener implements DialogInterface.OnClickListener {

    final SmartNotebookSettingsActivity$3 wrapper;

    NotebookNoOpClickListener(SmartNotebookSettingsActivity$3 wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
    }
}
