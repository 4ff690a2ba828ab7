/*
 * Task callback for removing a reminder. While the fragment is ready, it hides progress and, on
 * cancel or error, shows the failure toast. On success it shows the caller-chosen message and
 * starts the reminder service.
 */
package com.evernote.ui;

import android.widget.Toast;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.asynctask.TaskCallback;
import com.evernote.util.ReminderUtil;

final class ReminderRemoveCallback
implements TaskCallback {
  
  /**
   * messageID is a string resource id shown as the success toast, so callers can vary the wording.
   */
  ReminderRemoveCallback(final NoteListFragment f, final int messageID) {
    this.fragment = f;
    this.messageResId = messageID;
  }
  
  final NoteListFragment fragment;

  final int messageResId;
  
  @Override
  public final void onCancelled() {
      if (this.fragment.isFragmentReady()) {
        this.fragment.setProgressVisible(false);
        Toast.makeText(Evernote.getAppContext(), R.string.operation_failed, Toast.LENGTH_LONG).show();
      }
  }

  @Override
  public final void onComplete(final Exception ex, final Object result) {
    // A completion after the fragment stops being ready shows nothing and does not start the
    // service.
    if (this.fragment.isFragmentReady()) {
      this.fragment.setProgressVisible(false);
      if (ex != null) {
        Toast.makeText(Evernote.getAppContext(), R.string.operation_failed, Toast.LENGTH_LONG).show();
        NoteListFragment.LOG.b("reminder: could not be removed", ex);
      } else {
        NoteListFragment.LOG.a("reminder removed");
        Toast.makeText(Evernote.getAppContext(), this.messageResId, Toast.LENGTH_LONG).show();
        // Started only after a successful removal.
        ReminderUtil.startReminderService(Evernote.getAppContext());
      }
    }
  }
}
