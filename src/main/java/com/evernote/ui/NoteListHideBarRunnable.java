/*
 * Hides the notebook banner when the fragment is ready, and does nothing otherwise.
 */
package com.evernote.ui;

import android.view.View;

final class NoteListHideBarRunnable
implements Runnable {

  NoteListHideBarRunnable(final NoteListFragment f) {
    this.fragment = f;
  }

  final NoteListFragment fragment;

  @Override
  public final void run() {
    if (this.fragment.isFragmentReady()) {
      this.fragment.notebookBanner.setVisibility(View.GONE);
    }
  }
}
