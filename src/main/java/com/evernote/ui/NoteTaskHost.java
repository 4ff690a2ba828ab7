/*
 * Background step that reopens an existing draft for editing with initDraft(false) and logs any
 * failure. It then posts a DraftLoadTask to the UI handler carrying this host and a failed flag,
 * so the outcome is handled on the UI thread.
 */
package com.evernote.ui;

import android.os.Bundle;

final class NoteTaskHost implements Runnable {

    final NewNoteFragment noteFragment;
    final Bundle args;

    NoteTaskHost(NewNoteFragment fragment, Bundle arguments) {
        super();
        this.noteFragment = fragment;
        this.args = arguments;
        return;
    }

    @Override
    public final void run() {
        boolean failed = false;
        try {
            this.noteFragment.initDraft(false);
        } catch (Exception e) {
            NewNoteFragment.log.error(new StringBuilder().append("opening draft in edit error").append(e.toString()).toString(), e);
            failed = true;
        }
        this.noteFragment.uiHandler.post(new DraftLoadTask(this, failed));
        return;
    }
}
