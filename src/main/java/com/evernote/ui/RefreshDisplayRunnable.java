/*
 * When run, clears the reminder date for the note given by the fragment's reminderNoteGuid and
 * reminderNotebookGuid fields, read at that moment.
 */
package com.evernote.ui;

final class RefreshDisplayRunnable implements Runnable {

    final NoteListFragment fragment;

    RefreshDisplayRunnable(NoteListFragment arg1) {
        fragment = arg1;
    }

    @Override
    public final void run() {
        fragment.clearReminderDate(fragment.reminderNoteGuid, fragment.reminderNotebookGuid);
    }
}
