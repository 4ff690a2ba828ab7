package com.evernote.ui;

import android.content.Context;

/**
 * Checks on a background thread whether the notebook can be changed.
 */
final class NoteListDelayedLoadRunnable
implements Runnable {

  NoteListDelayedLoadRunnable(
    final NoteListFragment f,
    final Context context) {

    this.fragment = f;
    this.context = context;
  }

  final NoteListFragment fragment;

  final Context context;

  @Override
  public final void run() {
    // Wait briefly before the lookup unless the fragment is already destroyed.
    try {
      if (!this.fragment.isDestroyed) {
        // The 700 ms pause blocks the calling thread, so this must not run on the UI thread.
        Thread.sleep(700);
      }
    } catch (final InterruptedException e) {
      // fall through
    }
    // The lookup still runs if the sleep is interrupted or the fragment is destroyed.
    this.fragment.canChangeNotebook = NoteListFragment.hasMultipleNotebooks(this.context);
  }
}
