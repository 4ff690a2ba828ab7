/*
 * Records an analytics event when the discard confirmation is cancelled, for example by the back
 * key, without changing the note or the dialog state.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class DiscardBackCancelListener implements DialogInterface.OnCancelListener {

    final NewNoteFragment noteFragment;

    DiscardBackCancelListener(NewNoteFragment fragment) {
        super();
        this.noteFragment = fragment;
        return;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.noteFragment.tracker.trackEvent("ButtonClick", "NewNoteFragment", "discard_conf_back", 0);
        return;
    }
}
