/*
 * Dialog button handler with an empty body; the dialog's default dismissal on a button press still
 * happens.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class NotebookNoOpClickListener implements DialogInterface.OnClickListener {

    final NotebookListTask wrapper;

    NotebookNoOpClickListener(NotebookListTask wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
    }
}
