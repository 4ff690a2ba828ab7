/*
 * Confirm button of the discard dialog, with two outcomes. When the fragment is discarding an
 * inline edit box, only that box's changes are dropped and the box hidden, and the note stays
 * open. Otherwise it can first return to search, then shows a toast whose text depends on whether
 * an existing note was being edited, logs the click and finishes the fragment.
 */
package com.evernote.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.evernote.R;

final class DiscardOkListener implements DialogInterface.OnClickListener {

    final NewNoteFragment noteFragment;

    DiscardOkListener(NewNoteFragment fragment) {
        super();
        this.noteFragment = fragment;
        return;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (this.noteFragment.discardingEditBox) {
            this.noteFragment.discardEditBoxChanges();
            this.noteFragment.hideEditBox();
            // Returning early keeps the toast, the tracking and the finish from running for an
            // edit-box discard.
            return;
        }
        if (this.noteFragment.searchFlag) {
            Intent intent = new Intent();
            // An existing search activity is brought forward instead of stacking another.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setClass(this.noteFragment.appContext, SearchActivity.class);
            this.noteFragment.launchActivity(intent);
        }
        Toast.makeText(this.noteFragment.appContext, this.noteFragment.editingExisting ? R.string.discarded_note_changes : R.string.discarded_note, Toast.LENGTH_SHORT).show();
        this.noteFragment.tracker.trackEvent("ButtonClick", "NewNoteFragment", "discard_conf_ok", 0);
        this.noteFragment.finishWithResult();
        return;
    }
}
