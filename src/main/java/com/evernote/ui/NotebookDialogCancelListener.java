/*
 * On cancelling notebook dialog 1, closes the adapter if one was given and resets selectionType to
 * -1. It also removes the dialog, so the next showDialog creates it afresh.
 */
package com.evernote.ui;

import android.content.DialogInterface;

import com.evernote.ui.helper.CompositeListAdapter;

final class NotebookDialogCancelListener implements DialogInterface.OnCancelListener {

    final NotebookListTask wrapper;

    final CompositeListAdapter helper;

    NotebookDialogCancelListener(NotebookListTask wrapper, CompositeListAdapter helper) {
        this.wrapper = wrapper;
        this.helper = helper;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (helper != null) {
            helper.close();
        }
        wrapper.activity.removeDialog(1);
        wrapper.activity.selectionType = -1;
    }
}
