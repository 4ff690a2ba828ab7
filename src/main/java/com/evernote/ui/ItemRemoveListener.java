/*
 * Row handler for the attachment menu: the chosen index goes to the menu adapter, any exception
 * from it is discarded, and dialog 3 is then removed whatever the outcome.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class ItemRemoveListener implements DialogInterface.OnClickListener {

    final NewNoteFragment noteFragment;

    ItemRemoveListener(NewNoteFragment fragment) {
        super();
        this.noteFragment = fragment;
        return;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            this.noteFragment.attachmentMenuAdapter.onItemSelected(which);
        } catch (Exception ignored) {
        }
        this.noteFragment.removeDialogSafely(3);
        return;
    }
}
