/*
 * Delayed task that checks the fragment's exited flag at run time, so dialog 130 is not shown
 * after the note view has closed.
 */
package com.evernote.ui;

/*Shows dialog 130 unless the fragment has exited. */

final class NoteViewDelayedDialogRunnable implements Runnable {

    final NoteViewFragment fragment;

    NoteViewDelayedDialogRunnable(NoteViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if(!fragment.exited) {
            fragment.showDialogSafely(130);
        }
    }
}
