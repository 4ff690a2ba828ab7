/*
 * Closes the note screen when the user cancels the note-opening progress dialog. The activity
 * finishes only while the fragment's noteLoaded flag is still false; once the note has loaded, a
 * cancel only closes the dialog.
 */
package com.evernote.ui;

import android.content.DialogInterface;

/**
 * Cancelling the open-progress dialog closes the activity only while the note is still loading.
 */
final class NoteOpenProgressCancelListener implements DialogInterface.OnCancelListener {

    final NewNoteFragment noteFragment;

    NoteOpenProgressCancelListener(NewNoteFragment fragment) {
        super();
        this.noteFragment = fragment;
        return;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        NewNoteFragment.log.info((Object) "DLG_NOTE_OPEN_PROGRESS::onCancel");
        if (!this.noteFragment.noteLoaded) {
            this.noteFragment.activity.finish();
        }
        return;
    }
}
