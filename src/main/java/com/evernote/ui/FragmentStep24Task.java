/*
 * Wraps a showDialogSafely(24) call on the fragment in a Runnable so that it can be posted.
 */
package com.evernote.ui;

final class FragmentStep24Task implements Runnable {
    final NewNoteFragment fragment;

    FragmentStep24Task(NewNoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.showDialogSafely(24);
    }
}
