/*
 * UI-thread completion of DraftCreateRunnable. It first hides the progress dialog. A detached
 * fragment is handed to handleDetached, and a missing draft or error text ends the screen with a
 * toast. Otherwise the composer is filled from the CONTENT list and the fragment is told the draft
 * is ready.
 */
package com.evernote.ui;

import android.text.TextUtils;
import android.widget.Toast;

final class DraftResultRunnable implements Runnable {

    final DraftCreateRunnable parent;
    final String error;

    DraftResultRunnable(DraftCreateRunnable createTask, String errorText) {
        super();
        this.parent = createTask;
        this.error = errorText;
        return;
    }

    @Override
    public final void run() {
        this.parent.noteFragment.dismissProgressDialog();
        if (!this.parent.noteFragment.isAttachedToActivity()) {
            this.parent.noteFragment.handleDetached();
        } else if ((this.parent.noteFragment.draft == null) || (!TextUtils.isEmpty(this.error))) {
            Toast.makeText(this.parent.noteFragment.appContext, this.error, Toast.LENGTH_LONG).show();
            this.parent.noteFragment.finishWithResult();
        } else {
            this.parent.noteFragment.contentComposer.setContent(this.parent.args.getParcelableArrayList("CONTENT"));
            this.parent.noteFragment.onDraftReady();
            // Message 7 makes the note handler refresh the suggested title hint.
            this.parent.noteFragment.uiHandler.sendEmptyMessage(7);
        }
        return;
    }
}
