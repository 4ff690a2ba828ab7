/*
 * Runnable whose run does nothing; the fragment reference it holds is never read.
 */
package com.evernote.ui;

final class NoteListNoOpRunnable
implements Runnable {

  NoteListNoOpRunnable(final NoteListFragment f) {
    this.fragment = f;
  }

  final NoteListFragment fragment;

  @Override
  public final void run() {
    // empty on purpose
  }

}
