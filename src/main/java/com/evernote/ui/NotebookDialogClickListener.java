/*
 * Button handler for notebook dialog 1 that only cleans up: it closes the adapter if present,
 * removes dialog 1 and resets selectionType to -1. The shown notebook text and the sticker data
 * stay unchanged.
 */
package com.evernote.ui;

import android.content.DialogInterface;

import com.evernote.ui.helper.CompositeListAdapter;

final class NotebookDialogClickListener implements DialogInterface.OnClickListener {

    final NotebookListTask wrapper;

    final CompositeListAdapter helper;

    NotebookDialogClickListener(NotebookListTask wrapper, CompositeListAdapter helper) {
        this.wrapper = wrapper;
        this.helper = helper;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        if (helper != null) {
            helper.close();
        }
        wrapper.activity.removeDialog(1);
        wrapper.activity.selectionType = -1;
    }
}
