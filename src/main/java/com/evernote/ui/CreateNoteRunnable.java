/*
 * Builds and saves a new note draft in the background from the stored title, the fragment's
 * isLinked flag and the account. The draft is given a ReminderSaveCallback that wraps this
 * runnable. Any exception from building or saving the draft is caught and logged, so it never
 * propagates out of run.
 */
package com.evernote.ui;

import com.evernote.Evernote;
import com.evernote.client.AccountInfo;
import com.evernote.note.composer.NewNoteDraft;

final class CreateNoteRunnable implements Runnable {

    final AccountInfo account;
    final NoteListFragment fragment ;
    final String title;
    final String content;
    final long created;
    final long updated;
    final boolean dirty;
    final String tag;

    CreateNoteRunnable(NoteListFragment noteListFragment, String title, String content, long created, long updated, boolean dirty, String tag, AccountInfo account) {
        this.fragment = noteListFragment;
        this.title = title;
        this.content = content;
        this.created = created;
        this.updated = updated;
        this.dirty = dirty;
        this.tag = tag;
        this.account = account;
    }

    @Override
    public final void run() {
        try {
            NewNoteDraft draft = new NewNoteDraft(Evernote.getAppContext(), this.title, fragment.isLinked, new ReminderSaveCallback(this), this.account);
            Evernote.getAppContext();
            draft.save();
        } catch (Exception e) {
            // The info-level log entry is the only trace of a failed save, and the caller gets no
            // signal.
            NoteListFragment.LOG.info("error: ", e);
        }
    }
}
