/*
 * Runnable that waits until the notebook fragment reports ready, then shows its back button and
 * afterwards the reminder banner if the fragment decides one is needed.
 */
package com.evernote.ui;

final class RefreshAndSyncRunnable implements Runnable {
    final NotebookFragment fragment;

    RefreshAndSyncRunnable(NotebookFragment notebookFragment) {
        this.fragment = notebookFragment;
    }

    @Override
    public final void run() {
        if (this.fragment.isFragmentReady()) {
            this.fragment.showBackButton();
            this.fragment.showReminderBannerIfNeeded();
        }
    }
}
