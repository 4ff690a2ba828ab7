/*
 * Clears the fragment's pending subscription map, then posts empty message 3 to its handler, so
 * whatever that message triggers sees an empty map.
 */
package com.evernote.ui;

/** Drops the reminder choices not yet written, so the reloaded list shows the stored subscriptions. */
final class RefreshSubscriptionsRunnable implements Runnable {
  final NotebookFragment fragment;

  RefreshSubscriptionsRunnable(NotebookFragment fragment, EvernoteFragmentActivity activity) {
    this.fragment = fragment;
  }

  @Override
  public final void run() {
    fragment.subscriptionMap.clear();
    fragment.handler.sendEmptyMessage(3);
  }
}
