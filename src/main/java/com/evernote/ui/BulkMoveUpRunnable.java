/*
 * Background job that calls NoteListFragment.bulkMoveReminders with an offset of +5000 from
 * rangeStart. It then locks editing on lockedNoteGuid, sets that note's reminder to TOP just
 * inside the shifted gap, and broadcasts the view-order change. Finally it posts
 * BulkMoveUpDoneRunnable to the fragment's handler.
 */
package com.evernote.ui;

import com.evernote.Evernote;
import com.evernote.asynctask.ReminderPosition;
import com.evernote.asynctask.ReminderTaskManager;
import com.evernote.note.composer.EditingSessionRegistry;
import com.evernote.util.ReminderUtil;

import java.io.IOException;

final class BulkMoveUpRunnable
implements Runnable {
  
  /**
   * The second string argument becomes noteGuid and the last becomes lockedNoteGuid; keep this
   * order at call sites.
   */
  BulkMoveUpRunnable(final NoteListFragment f, final long start, final String guid, final String notebook, final String noteGuid) {
    this.fragment = f;
    this.rangeStart = start;
    this.noteGuid = guid;
    this.notebookGuid = notebook;
    this.lockedNoteGuid = noteGuid;
  }
  
  final NoteListFragment fragment;
  
  final long rangeStart;
  
  final String noteGuid, lockedNoteGuid, notebookGuid;

  @Override
  public final void run() {
    if (NoteListFragment.DEBUG) {
      NoteListFragment.LOG.a("bulk moving reminders up if they are >= " + this.rangeStart + 
                              " for " + this.noteGuid + " and linked nb: " + this.notebookGuid);
    }
    NoteListFragment.bulkMoveReminders(this.noteGuid, this.notebookGuid, this.rangeStart, false, 5000);
    try {
      // The position is one below the shifted range start. For example, rangeStart 20000 gives
      // 24999, which is used for both time arguments.
      final long updateReminderTime = this.rangeStart + 5000 - 1;
      EditingSessionRegistry.getInstance().lockEditing(this.lockedNoteGuid);
      ReminderTaskManager.updateReminderPosition(Evernote.getAppContext(), this.lockedNoteGuid, 
                                                 this.notebookGuid, ReminderPosition.TOP, 
                                                 false, false, updateReminderTime, this.lockedNoteGuid, updateReminderTime);
      ReminderUtil.broadcastViewOrderChanged(Evernote.getAppContext());
    } finally {
      try {
        // Runs even if the lock or update threw; an unlock failure is only logged, so an earlier
        // exception still propagates.
        EditingSessionRegistry.getInstance().unlockEditing2(this.lockedNoteGuid);
      } catch (Exception e) {
        NoteListFragment.LOG.a("note " + this.lockedNoteGuid + "should have been locked but wasn't", e);
      }
    }
    // Posted only when the update block finishes without throwing, and that post is the only path
    // here that decrements pendingTaskCount.
    this.fragment.handler.post(new BulkMoveUpDoneRunnable(this));
  }
}
