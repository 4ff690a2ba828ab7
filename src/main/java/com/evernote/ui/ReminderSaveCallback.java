/*
 * Draft save callbacks for a note built by CreateNoteRunnable. They supply no attachments, tags or
 * thumbnail, zero flags and an empty title, and fill metadata from the owner's content and
 * creation time. onSaveStart stores the start time, which onSaveFinish uses to log the save
 * duration. onSaveFinish also marks the GUID in doneStateMap, signals the fragment's handler with
 * one message, and posts a tag toast when a tag is set.
 */
package com.evernote.ui;

import android.net.Uri;
import android.os.Message;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.note.composer.AttachmentInfo;
import com.evernote.note.composer.DraftSaveCallbacks;
import com.evernote.note.composer.NoteMetadata;

import java.util.Date;
import java.util.List;

final class ReminderSaveCallback
  implements DraftSaveCallbacks {

  /**
   * Written in onSaveStart and read in onSaveFinish, so onSaveStart must run first or the logged
   * duration is wrong.
   */
  private long prepStartTime;

  ReminderSaveCallback(final CreateNoteRunnable noteRunnable) {
    owner = noteRunnable;
  }

  final CreateNoteRunnable owner;

  @Override
  public final List<AttachmentInfo> getAttachments() {
    return null;
  }

  @Override
  public final int getNoteFlags() {
    return 0;
  }

  @Override
  public final String getTitle() {
    return "";
  }

  @Override
  public final Uri getThumbnailUri() {
    return null;
  }

  @Override
  public final void applyMetadata(final NoteMetadata metadata2) {
    // The owner's content is given to setTitle2, overriding the empty value from getTitle.
    metadata2.setTitle2(Evernote.getAppContext(), owner.content);
    metadata2.setDeleted(new Date());
    // A created value of 0 or less skips setCreated entirely.
    if (owner.created > 0) {
      metadata2.setCreated(new Date(owner.created));
    }
  }

  @Override
  public final void onMetadataSaved(final NoteMetadata metadata2) {
  }

  @Override
  public final List<String> getTags() {
    return null;
  }

  @Override
  public final boolean onSaveStart() {
    // Kept so onSaveFinish can log how long the save itself took.
    prepStartTime = System.currentTimeMillis();
    // For example, owner.updated 1000 and a start of 1250 log 250 ms of preparation.
    NoteListFragment.LOG.a("took " + (prepStartTime - owner.updated) + " ms to prep draft for save");
    return false;
  }

  @Override
  public final void onSaveFinish(final String noteTitle, final String noteGuid, final boolean noteNotSaved) {
    final long saveDone = System.currentTimeMillis();
    owner.fragment.doneStateMap.put(noteGuid, true);
    NoteListFragment.LOG.a("save of note done at " + saveDone + ", in " + (saveDone - prepStartTime) + " ms.");
    // Exactly one message goes out per finished save: message 9 with arg1 2 when the owner is
    // dirty, otherwise empty message 5.
    if (owner.dirty) {
      final Message m = owner.fragment.handler.obtainMessage(9);
      m.arg1 = 2;
      owner.fragment.handler.sendMessage(m);
    } else {
      owner.fragment.handler.sendEmptyMessage(5);
    }
    // The text is formatted here but shown through the handler. ReminderToastRunnable rechecks
    // readiness because the fragment may change before the post runs.
    if (owner.fragment.isFragmentReady() && (owner.tag != null)) {
      final String message =
        String.format(Evernote.getAppContext().getString(R.string.reminder_added_to), owner.tag);
      owner.fragment.handler.post(new ReminderToastRunnable(this, message));
    }
  }
}
