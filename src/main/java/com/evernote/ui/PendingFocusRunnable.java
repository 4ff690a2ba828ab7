/*
 * Only when the fragment is ready, it returns the screen to editing by dismissing the progress
 * dialog, resetting the record timer and clearing recordStopped. It then focuses the content
 * composer and refreshes both the editor and the toolbar.
 */
package com.evernote.ui;

final class PendingFocusRunnable implements Runnable {
    final NewNoteFragment fragment;

    PendingFocusRunnable(NewNoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (this.fragment.isFragmentReady()) {
            this.fragment.dismissProgressDialog();
            this.fragment.resetRecordTimer();
            this.fragment.recordStopped = false;
            this.fragment.contentComposer.requestFocus();
            this.fragment.refreshEditor();
            this.fragment.refreshToolbar();
        }
    }
}
