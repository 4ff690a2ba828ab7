/*
 * Turns the fragment's progress indicator on; as a Runnable it can be posted to a handler or run
 * later.
 */
package com.evernote.ui;

final class FragmentRefreshRunnable implements Runnable {
    final NoteViewFragment fragment;

    FragmentRefreshRunnable(NoteViewFragment noteViewFragment) {
        this.fragment = noteViewFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.fragment.showProgress(true);
    }
}
