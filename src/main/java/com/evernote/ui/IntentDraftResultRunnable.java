/*
 * UI-thread completion of IntentDraftRunnable, mirroring the plain draft path. The progress dialog
 * is hidden first, a detached fragment is handed to handleDetached, and a missing draft or error
 * text ends the screen with a toast. A good draft receives the launching intent.
 */
package com.evernote.ui;

import android.text.TextUtils;
import android.widget.Toast;

final class IntentDraftResultRunnable implements Runnable {

    final IntentDraftRunnable parent;
    final String error;

    IntentDraftResultRunnable(IntentDraftRunnable draftTask, String errorText) {
        super();
        this.parent = draftTask;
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
            this.parent.noteFragment.applyIntentToDraft(this.parent.intent);
        }
        return;
    }
}
