/*
 * Background step that creates a new draft and posts an IntentDraftResultRunnable to the UI
 * handler carrying the error text, null on success; the stored intent is applied to the draft only
 * there, after creation succeeds.
 */
package com.evernote.ui;

import android.content.Intent;

final class IntentDraftRunnable implements Runnable {

    final NewNoteFragment noteFragment;
    final Intent intent;

    IntentDraftRunnable(NewNoteFragment fragment, Intent sourceIntent) {
        super();
        this.noteFragment = fragment;
        this.intent = sourceIntent;
        return;
    }

    @Override
    public final void run() {
        String error = null;
        try {
            this.noteFragment.initDraft(true);
        } catch (Exception e) {
            NewNoteFragment.log.error(new StringBuilder().append("Draft creation failure").append(e.toString()).toString(), e);
            error = e.toString();
        }
        this.noteFragment.uiHandler.post(new IntentDraftResultRunnable(this, error));
        return;
    }
}
