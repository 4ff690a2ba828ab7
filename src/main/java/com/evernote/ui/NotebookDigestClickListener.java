/*
 * Dialog button handler that unlinks the fragment's selected item by its guid; any other kind of
 * selected item leaves everything unchanged.
 */
package com.evernote.ui;

import android.content.DialogInterface;

import com.evernote.ui.helper.NotebookItem;

/*Unlinks the selected notebook item. */
final class NotebookDigestClickListener implements DialogInterface.OnClickListener {

    final NotebookFragment fragment;

    NotebookDigestClickListener(NotebookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // The instanceof test also rejects a null selectedItem, so no guid is read from null.
        if(fragment.selectedItem instanceof NotebookItem) {
            fragment.unlinkNotebook(((NotebookItem) fragment.selectedItem).guid);
        }
    }
}
