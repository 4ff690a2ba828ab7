/*
 * Asks the note list fragment to update its first-launch banner, with no readiness check first.
 */
package com.evernote.ui;

final class NoteListUpdateRunnable
implements Runnable {

  NoteListUpdateRunnable(final NoteListFragment f) {
    this.fragment = f;
  }

  final NoteListFragment fragment;

  @Override
  public final void run() {
    this.fragment.updateFirstLaunchBanner();
  }
}
