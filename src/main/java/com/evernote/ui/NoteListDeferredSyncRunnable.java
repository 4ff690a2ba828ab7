package com.evernote.ui;

/**
 * Refreshes the list and schedules the next deferred sync.
 */
final class NoteListDeferredSyncRunnable
implements Runnable {

  NoteListDeferredSyncRunnable(final NoteListFragment f) {
    this.fragment = f;
  }

  final NoteListFragment fragment;

  @Override
  public final void run() {
    // Nothing happens while a refresh is already pending, which also stops this cycle.
    if (!this.fragment.needsRefresh) {
      this.fragment.refreshNoteList();
      this.fragment.scheduleDeferredSync();
    }
  }
}
