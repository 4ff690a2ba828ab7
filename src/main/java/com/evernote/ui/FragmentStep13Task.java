/*
 * Wraps a showDialogSafely(13) call on the fragment in a Runnable so that it can be posted.
 */
package com.evernote.ui;

final class FragmentStep13Task implements Runnable {
    final NewNoteFragment fragment;

    FragmentStep13Task(NewNoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.showDialogSafely(13);
    }
}
