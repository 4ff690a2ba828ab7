/*
 * Task callback for adding a reminder from the note list. On cancel or completion it hides the
 * fragment's progress and reacts only while the fragment is ready. A failure shows the
 * operation-failed toast and logs the exception; a success optionally shows a confirmation and
 * starts the reminder service.
 */
package com.evernote.ui;

import android.content.Context;
import android.widget.Toast;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.asynctask.TaskCallback;
import com.evernote.util.ReminderUtil;

final class ReminderAddCallback
implements TaskCallback {
  
  /**
   * The time is used only in the success log, and toast controls whether the confirmation appears.
   */
  ReminderAddCallback(final NoteListFragment f, final long time, final boolean toast) {
    this.fragment = f;
    this.reminderTime = time;
    this.showToast = toast;
  }
  
  final NoteListFragment fragment;
  
  final long reminderTime;
  
  final boolean showToast;
  
  @Override
  public final void onCancelled() {
    // If the fragment is not ready, cancellation leaves progress and toasts untouched.
    if (this.fragment.isFragmentReady()) {
      this.fragment.setProgressVisible(false);
      Toast.makeText(Evernote.getAppContext(), R.string.operation_failed, Toast.LENGTH_LONG).show();
    }
  }

  @Override
  public final void onComplete(final Exception ex, final Object result) {
    if (this.fragment.isFragmentReady()) {
      this.fragment.setProgressVisible(false);
      final Context context = Evernote.getAppContext();
      if (ex != null) {
        Toast.makeText(Evernote.getAppContext(), R.string.operation_failed, Toast.LENGTH_LONG).show();
        NoteListFragment.LOG.b("reminder: could not be added", ex);
      } else {
        NoteListFragment.LOG.a("reminder:" + this.reminderTime);
        
        if (this.showToast) {
          Toast.makeText(Evernote.getAppContext(), R.string.reminder_added, Toast.LENGTH_LONG).show();
        }
        // The service starts only on success with the fragment ready; a failed, cancelled or late
        // completion does not start it.
        ReminderUtil.startReminderService(context);
      }
    }
  }
}
