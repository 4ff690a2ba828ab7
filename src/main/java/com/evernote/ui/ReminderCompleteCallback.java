/*
 * Task callback for marking a reminder done or not done. Cancellation removes the note's
 * doneStates entry and, when the fragment is ready, hides progress and shows a failure toast.
 * Completion with the fragment ready hides progress and either reports the error or shows a done
 * or undone toast, then starts the reminder service. Both paths catch any exception, log it, and
 * still hide progress and show the failure toast.
 */
package com.evernote.ui;

import android.widget.Toast;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.asynctask.TaskCallback;
import com.evernote.util.ReminderUtil;

final class ReminderCompleteCallback
implements TaskCallback {

  /**
   * date decides which toast a success shows; guid is the doneStates key removed on cancel.
   */
  ReminderCompleteCallback(
    final NoteListFragment f,
    final long date, final String guid) {
    this.fragment = f;
    this.taskDate = date;
    this.taskGuid = guid;
  }

  final NoteListFragment fragment;

  final long taskDate;

  final String taskGuid;

  @Override
  public final void onCancelled() {
    try {
      NoteListFragment.LOG.b("reminder: could not be marked complete/uncomplete due to cancel");
      // Removal comes before the readiness check, so the entry is dropped even when no UI is
      // updated.
      this.fragment.doneStates.remove(this.taskGuid);
      if (this.fragment.isFragmentReady()) {
        this.fragment.setProgressVisible(false);
        Toast.makeText(Evernote.getAppContext(), R.string.operation_failed, Toast.LENGTH_LONG).show();
      }
    } catch (final Exception e) {
      NoteListFragment.LOG.a("reminder cancel error", e);
      this.fragment.setProgressVisible(false);
      Toast.makeText(Evernote.getAppContext(), R.string.operation_failed, Toast.LENGTH_LONG).show();
    }
  }

  @Override
  public final void onComplete(final Exception ex, final Object result) {
    try {
      if (this.fragment.isFragmentReady()) {
        this.fragment.setProgressVisible(false);
        if (ex != null) {
          Toast.makeText(Evernote.getAppContext(), R.string.operation_failed, Toast.LENGTH_LONG).show();
          NoteListFragment.LOG.b("reminder: could not be marked complete/uncomplete nTaskCompleteDate = " + this.taskDate, ex);
        } else {
          NoteListFragment.LOG.a("reminder complete/uncomplete nTaskCompleteDate = " + this.taskDate);
          // A taskDate of 0 shows reminder_done; any other value, such as 5, shows
          // reminder_undone.
          if (this.taskDate == 0) {
            Toast.makeText(Evernote.getAppContext(), R.string.reminder_done, Toast.LENGTH_LONG).show();
          } else {
            Toast.makeText(Evernote.getAppContext(), R.string.reminder_undone, Toast.LENGTH_LONG).show();
          }
          ReminderUtil.startReminderService(Evernote.getAppContext());
        }
      }
    } catch (final Exception e1) {
      NoteListFragment.LOG.a("reminder complete/uncomplete error nTaskCompleteDate = " + this.taskDate, e1);
      this.fragment.setProgressVisible(false);
      Toast.makeText(Evernote.getAppContext(), R.string.operation_failed, Toast.LENGTH_LONG).show();
    }
  }
}
