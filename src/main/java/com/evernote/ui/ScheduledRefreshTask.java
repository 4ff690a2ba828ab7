/*
 * Calls the fragment's scheduled refresh only if the fragment is still ready when the task runs;
 * otherwise it does nothing.
 */
package com.evernote.ui;

final class ScheduledRefreshTask implements Runnable {
    final NewNoteFragment fragment;

    ScheduledRefreshTask(NewNoteFragment newNoteFragment) {
        this.fragment = newNoteFragment;
    }

    @Override
    public final void run() {
        if (this.fragment.isFragmentReady()) {
            this.fragment.performScheduledRefresh();
        }
    }
}
