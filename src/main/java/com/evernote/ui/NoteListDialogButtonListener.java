/*
 * Handles the two notebook banner buttons. The right button, when an activity with an active
 * account exists, calls updateReminderSubscription(1, true). The left button records the notebook
 * GUID as dismissed for that account. Every path hides the banner except a right click on a
 * business notebook, which shows the business subscribe banner instead.
 */
package com.evernote.ui;

import android.view.View;

import com.evernote.R;
import com.evernote.ui.widget.ViewClickCallback;

final class NoteListDialogButtonListener
implements ViewClickCallback {

  NoteListDialogButtonListener(final NoteListFragment f) {
    this.fragment = f;
  }

  final NoteListFragment fragment;

  @Override
  public final void onViewClicked(final View v) {
    if (v.getId() == R.id.right_button) {
      if (this.fragment.activity != null
        && this.fragment.activity.activeAccount != null) {

        this.fragment.updateReminderSubscription(1, true);
        if (this.fragment.isBusinessNotebook) {
          this.fragment.showSubscribeBusinessBanner();
          // Returning skips the hide below, so notebookBanner stays visible here.
          return;
        }
      }
    } else if (v.getId() == R.id.left_button) {
      // Without an activity or active account, the left button only hides the banner and records
      // nothing.
      if (this.fragment.activity != null
        && this.fragment.activity.activeAccount != null) {

        this.fragment.activity.activeAccount.addDismissedNbReminderDialogs(new String[] {
            this.fragment.notebookGuid
          });
      }
    }
    this.fragment.notebookBanner.setVisibility(View.GONE);
  }
}
