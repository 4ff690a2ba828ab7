/*
 * UI-thread failure path after NoteEditingRunnable throws. A detached fragment goes to
 * handleDetached, while an attached one has its progress dialog hidden, shows a short
 * note-unavailable toast and finishes with a result.
 */
package com.evernote.ui;

import android.widget.Toast;

import com.evernote.R;

final class NoteUnavailableRunnable implements Runnable {

    final NoteEditingRunnable parent;

    NoteUnavailableRunnable(NoteEditingRunnable editingTask) {
        super();
        this.parent = editingTask;
        return;
    }

    @Override
    public final void run() {
        if (!this.parent.noteFragment.isAttachedToActivity()) {
            this.parent.noteFragment.handleDetached();
        } else {
            this.parent.noteFragment.dismissProgressDialog();
            Toast.makeText(this.parent.noteFragment.appContext, R.string.note_is_unavailable, Toast.LENGTH_SHORT).show();
            this.parent.noteFragment.finishWithResult();
        }
        return;
    }
}
