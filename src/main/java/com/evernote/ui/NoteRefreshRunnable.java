/*
 * Runnable that only calls clearReminderDate on the note view fragment, on whatever thread runs
 * it.
 */
package com.evernote.ui;

final class NoteRefreshRunnable
    implements Runnable
{
    final NoteViewFragment fragment;

    NoteRefreshRunnable(NoteViewFragment paramNoteViewFragment)
    {
        this.fragment = paramNoteViewFragment;
    }

    public final void run()
    {
        this.fragment.clearReminderDate();
    }
}
