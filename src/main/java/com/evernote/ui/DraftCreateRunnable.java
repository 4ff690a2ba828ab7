/*
 * Background step that creates a new draft with initDraft(true). It then posts a
 * DraftResultRunnable to the UI handler with the outcome, passing along the arguments bundle whose
 * content is applied there.
 */
package com.evernote.ui;

import android.os.Bundle;

final class DraftCreateRunnable implements Runnable {

    final NewNoteFragment noteFragment;
    final Bundle args;

    DraftCreateRunnable(NewNoteFragment fragment, Bundle arguments) {
        super();
        this.noteFragment = fragment;
        this.args = arguments;
        return;
    }

    @Override
    public final void run() {
        String error = null;
        try {
            this.noteFragment.initDraft(true);
        } catch (Exception e) {
            NewNoteFragment.log.error(new StringBuilder().append("Draft creation failure").append(e.toString()).toString(), e);
            // A failure is carried forward as the exception text, and null means success.
            error = e.toString();
        }
        this.noteFragment.uiHandler.post(new DraftResultRunnable(this, error));
        return;
    }
}
