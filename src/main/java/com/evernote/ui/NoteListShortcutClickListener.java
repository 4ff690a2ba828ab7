/*
 * Handles the save-shortcut header button by asking the fragment to show dialog 845 and recording
 * a button-click tracking event. Any other view id does nothing.
 */
package com.evernote.ui;

import android.view.View;

import com.evernote.R;

final class NoteListShortcutClickListener
implements View.OnClickListener {

  NoteListShortcutClickListener(final NoteListFragment f) {
    this.fragment = f;
  }

  final NoteListFragment fragment;

  @Override
  public final void onClick(final View v) {
    switch (v.getId()) {
    case R.id.save_shortcut_button:
      this.fragment.showDialogSafely(845);
      this.fragment.tracker.trackEvent("ButtonClick", "NoteListFragment", "hdrSaveShortcut", 0);
      break;
    }
  }
}
