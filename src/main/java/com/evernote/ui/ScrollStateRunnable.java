/*
 * Shows dialog 127 afresh: if the fragment records it as already shown, it is removed first, and
 * then resourceDialogShown is set so the next run repeats that removal.
 */
package com.evernote.ui;

final class ScrollStateRunnable
    implements Runnable
{
    final NoteViewFragment fragment;

    ScrollStateRunnable(NoteViewFragment paramNoteViewFragment)
    {
        this.fragment = paramNoteViewFragment;
    }

    public final void run()
    {
        if (this.fragment.resourceDialogShown)
            this.fragment.removeDialogSafely(127);
        this.fragment.showDialogSafely(127);
        this.fragment.resourceDialogShown = true;
    }
}
