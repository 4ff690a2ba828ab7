/*
 * Copies the unread announcement count, which AnnouncementCountThread has already stored in the
 * fragment, into the fragment's display unless the fragment has been destroyed.
 */
package com.evernote.ui;

final class AnnouncementCountPostRunnable implements Runnable
{
  final AnnouncementCountThread thread;
  
  /** Construct with a reference to the context thread. */
  AnnouncementCountPostRunnable(AnnouncementCountThread thread)
  {
    this.thread = thread;
  }

  @Override
  public final void run()
  {
    if (!thread.fragment.destroyed) {
      thread.fragment.setAnnounceCount(thread.fragment.announceReady);
    }
  }
  
}
