/*
 * When the fragment is ready, hides the notebook banner and then shows the back button; otherwise
 * does nothing.
 */
package com.evernote.ui;

import android.view.View;

final class NoteListHideProgressRunnable
implements Runnable {

  NoteListHideProgressRunnable(final NoteListFragment f) {
    this.fragment = f;
  }

  final NoteListFragment fragment;

  @Override
  public final void run() {
    if (this.fragment.isFragmentReady()) {
      this.fragment.notebookBanner.setVisibility(View.GONE);
      this.fragment.showBackButton();
    }
  }
}
