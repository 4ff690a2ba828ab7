/*
 * Clears the note list when the fragment is ready. It detaches the adapter's data model, hides the
 * scroll header and blanks the count text, and does nothing otherwise.
 */
package com.evernote.ui;

import android.view.View;

final class NoteListClearRunnable
implements Runnable {

  NoteListClearRunnable(final NoteListFragment f) {
    this.fragment = f;
  }

  final NoteListFragment fragment;

  @Override
  public final void run() {
    if (this.fragment.isFragmentReady()) {
      this.fragment.adapter.setDataModel(null);
      this.fragment.scrollHeader.setVisibility(View.GONE);
      this.fragment.setCountText((String)null);
    }
  }
}
