/*
 * Removes the upload_count and notification_inbox_lines entries from the app's preferences, each
 * through its own editor and applyEdits call. It reads fragment.activity, so the fragment's
 * activity must be set when this runs.
 */
package com.evernote.ui;

import com.evernote.PrefUtils;

final class PreferenceClearRunnable
implements Runnable {

  PreferenceClearRunnable(final NoteListFragment f) {
    this.fragment = f;
  }

  final NoteListFragment fragment;

  @Override
  public final void run() {
    PrefUtils.applyEdits(PrefUtils.getPrefs(fragment.activity.getApplicationContext()).edit().remove("upload_count"));
    PrefUtils.applyEdits(PrefUtils.getPrefs(fragment.activity.getApplicationContext()).edit().remove("notification_inbox_lines"));
  }

}
