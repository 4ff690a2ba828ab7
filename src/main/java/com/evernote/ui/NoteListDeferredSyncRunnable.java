package com.evernote.ui;

/**
 * Offers the reminder subscription banner for a linked notebook with reminders.
 */
final class NoteListDeferredSyncRunnable
implements Runnable {

  NoteListDeferredSyncRunnable(final NoteListFragment f) {
    this.fragment = f;
  }

  final NoteListFragment fragment;

  @Override
  public final void run() {
    // Skipped while the list still waits for a refresh.
    if (!this.fragment.needsRefresh) {
      this.fragment.showSubscribeRemindersBanner();
    }
  }
}
