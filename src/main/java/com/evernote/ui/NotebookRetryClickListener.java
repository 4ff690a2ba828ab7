/*
 * Button handler that only asks the fragment to remove dialog 50; it starts no other work.
 */
package com.evernote.ui;

import android.content.DialogInterface;

/*Removes dialog 50 when clicked. */
final class NotebookRetryClickListener implements DialogInterface.OnClickListener {

    final NotebookFragment fragment;

    NotebookRetryClickListener(NotebookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.removeDialogSafely(50);
    }
}
