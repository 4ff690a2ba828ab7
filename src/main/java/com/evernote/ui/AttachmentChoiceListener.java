/*
 * Handles a pick in the attachment-type dialog: the row index selects an intent launched for
 * result with request code 3, a page view named after that row's MIME type is logged, and the
 * title-based auto-save is updated.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class AttachmentChoiceListener implements DialogInterface.OnClickListener {

    final NewNoteFragment noteFragment;

    AttachmentChoiceListener(NewNoteFragment fragment) {
        super();
        this.noteFragment = fragment;
        return;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            this.noteFragment.launchForResult(this.noteFragment.attachDialogAdapter.intentForType(which), 3);
            this.noteFragment.tracker.trackPageView(new StringBuilder().append("GoAttach/").append(AttachTypeAdapter.MIME_TYPES[which]).toString());
            this.noteFragment.updateTitleBasedAutoSave();
        } catch (Exception ignored) {
        }
        // The dialog is cancelled even when launching or tracking throws, because any exception
        // above is swallowed.
        dialog.cancel();
    }
}
