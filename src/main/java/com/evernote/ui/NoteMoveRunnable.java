/*
 * Background job that repositions one note's reminder. It locks editing on the note, passes the
 * sort type, target GUID and from/to times to ReminderTaskManager.updateReminderPosition,
 * broadcasts the view-order change, and unlocks in a finally block. Afterwards it posts
 * NoteMoveDoneRunnable to the fragment's handler, which lowers pendingTaskCount.
 */
package com.evernote.ui;

import com.evernote.Evernote;
import com.evernote.asynctask.ReminderPosition;
import com.evernote.asynctask.ReminderTaskManager;
import com.evernote.note.composer.EditingSessionRegistry;
import com.evernote.util.ReminderUtil;

import java.io.IOException;

final class NoteMoveRunnable
implements Runnable {
  
  /**
   * refGuid is stored as targetGuid and passed between the two times; type becomes sortType.
   */
  NoteMoveRunnable(final NoteListFragment f, final String guid, 
                   final long fromTime, final long toTime, final String notebook,
                   final ReminderPosition type, final String refGuid) {
    this.fragment = f;
    this.noteGuid = guid;
    this.fromTime = fromTime;
    this.toTime = toTime;
    this.notebookGuid = notebook;
    this.sortType = type;
    this.targetGuid = refGuid;
  }

  final NoteListFragment fragment;
  
  final ReminderPosition sortType;
  
  final long fromTime, toTime;
  
  final String noteGuid, targetGuid, notebookGuid;

  @Override
  public final void run() {
    if (NoteListFragment.DEBUG) {
      NoteListFragment.LOG.a("moving note " + noteGuid + " from " + fromTime + " to " + toTime);
    }
    
    try {
      EditingSessionRegistry.getInstance().lockEditing(this.noteGuid);
      ReminderTaskManager.updateReminderPosition(Evernote.getAppContext(), this.noteGuid, 
                                                 this.notebookGuid, this.sortType, 
                                                 false, false, this.fromTime, this.targetGuid, this.toTime);
      ReminderUtil.broadcastViewOrderChanged(Evernote.getAppContext());
    } finally {
      try {
        // Unlock runs even if the lock or update throws. Its own failure is logged and swallowed,
        // so the original exception still propagates.
        EditingSessionRegistry.getInstance().unlockEditing2(this.noteGuid);
      } catch (final Exception e) {
        NoteListFragment.LOG.b("note " + this.noteGuid + " should have been locked, but actually wasn't...", e);
      }
    }
    // Posted only after the update block completes without throwing.
    this.fragment.handler.post(new NoteMoveDoneRunnable(this));
  }
}
