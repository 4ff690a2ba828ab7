/*
 * Task callback for changing reminder order. While the fragment is ready, it hides progress and
 * shows the failure toast on cancel or error. A success is only logged, with no toast and no
 * reminder service start.
 */
package com.evernote.ui;

import android.widget.Toast;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.asynctask.TaskCallback;

final class ReminderOrderCallback
implements TaskCallback {

  ReminderOrderCallback(final NoteListFragment f) {
    this.fragment = f;
  }

  final NoteListFragment fragment;

  @Override
  public final void onCancelled() {
    // Nothing happens at all when the fragment is not ready.
    if (this.fragment.isFragmentReady()) {
      this.fragment.setProgressVisible(false);
      Toast.makeText(Evernote.getAppContext(), R.string.operation_failed, Toast.LENGTH_LONG).show();
    }
  }

  @Override
  public final void onComplete(final Exception ex, final Object result) {
    if (this.fragment.isFragmentReady()) {
      this.fragment.setProgressVisible(false);
      // The exception is logged only on this path; the success branch below just logs a fixed
      // string.
      if (ex != null) {
        Toast.makeText(Evernote.getAppContext(), R.string.operation_failed, Toast.LENGTH_LONG).show();
        NoteListFragment.LOG.b("reminder: order could not be changed", ex);
      } else {
        NoteListFragment.LOG.a("reminder order changed");
      }
    }
  }
}
