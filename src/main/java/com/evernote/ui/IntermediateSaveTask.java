/*
 * Saves the fragment's draft as complex rich text, then reloads the web view from the saved note's
 * Uri. Readiness is checked under dialogLock only at the start, and the save and reload run
 * outside the lock. A failure is posted to uiHandler as IntermediateSaveErrorTask; a success ends
 * by posting IntermediateSaveDoneTask.
 */
package com.evernote.ui;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.evernote.note.composer.DraftNote;

final class IntermediateSaveTask implements Runnable {
    final NewNoteFragment fragment;
    final String[] names;
    final String title;

    IntermediateSaveTask(NewNoteFragment fragment, String[] names, String title) {
        this.fragment = fragment;
        this.names = names;
        this.title = title;
    }

    @Override
    public final void run() {
        synchronized (this.fragment.dialogLock) {
            if (!this.fragment.isFragmentReady()) {
                return;
            }
        }
        Uri noteUri;
        try {
            // Casts the fragment's draft to DraftNote, so any other draft type fails into the
            // catch below.
            DraftNote draft = (DraftNote) this.fragment.draft;
            Context context = this.fragment.appContext;
            String[] strArr = this.names;
            if (!TextUtils.isEmpty(this.title)) {
                String str = this.title;
            }
            // The current dialogRequest, such as the one HtmlEditRunnable stores, goes into the
            // save before it is reset to -1 below.
            noteUri = draft.saveComplexRichText(context, strArr, this.fragment.dialogRequest);
        } catch (Exception e) {
            NewNoteFragment.log.b("save intermediate failed" + e.toString(), e);
            // Returns without clearing web content or resetting dialogRequest, so the fragment
            // keeps that state after a failed save.
            this.fragment.uiHandler.post(new IntermediateSaveErrorTask(this, e));
            return;
        }

        this.fragment.clearWebContent();
        this.fragment.dialogRequest = -1;
        NewNoteFragment.log.d("Relaoding webview");
        NewNoteFragment.reloadWebView(this.fragment, noteUri);
        // Posted only after the reload call returns.
        this.fragment.uiHandler.post(new IntermediateSaveDoneTask(this));
    }
}
