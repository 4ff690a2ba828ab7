/*
 * Tells the adapter its data changed so the list redraws, but only while the fragment is ready.
 */
package com.evernote.ui;

final class NoteListRefreshRunnable
implements Runnable {

  NoteListRefreshRunnable(final NoteListFragment f) {
    this.fragment = f;
  }

  final NoteListFragment fragment;

  @Override
  public final void run() {
    if (this.fragment.isFragmentReady()) {
      this.fragment.adapter.notifyDataSetChanged();
    }
  }
}
