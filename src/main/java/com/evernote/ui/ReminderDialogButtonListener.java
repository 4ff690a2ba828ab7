/*
 * Banner button handler. The right button, when an activity with an active account exists, calls
 * updateReminderSubscription(2, false). Every click, whatever the view id, then hides the notebook
 * banner.
 */
package com.evernote.ui;

import android.view.View;

import com.evernote.R;
import com.evernote.ui.widget.ViewClickCallback;

final class ReminderDialogButtonListener
  implements ViewClickCallback {

  ReminderDialogButtonListener(final NoteListFragment f) {
    this.fragment = f;
  }

  final NoteListFragment fragment;

  @Override
  public final void onViewClicked(final View v) {
    if (v.getId() == R.id.right_button && fragment.activity != null && fragment.activity.activeAccount != null) {
      fragment.updateReminderSubscription(2, false);
    }
    fragment.notebookBanner.setVisibility(View.GONE);
  }
}
