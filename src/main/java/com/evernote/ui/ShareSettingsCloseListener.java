/*
 * Click listener that finishes the share-settings activity it holds, whichever view was clicked.
 */
package com.evernote.ui;

import android.view.View;

final class ShareSettingsCloseListener
implements View.OnClickListener {

  ShareSettingsCloseListener(final NoteShareSettingsActivity a) {
    this.activity = a;
  }

  final NoteShareSettingsActivity activity;

  @Override
  public final void onClick(final View v) {
    activity.finish();
  }
}
