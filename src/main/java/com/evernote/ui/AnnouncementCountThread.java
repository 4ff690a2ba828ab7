package com.evernote.ui;

import com.evernote.announcements.AnnouncementManager;

/**
 * A worker thread executed to support updating of the number of 
 * pending (unread) announcements.
 */
final class AnnouncementCountThread extends Thread
{
  /** A reference to the outer {@link HomeFragment} instance. */
  final HomeFragment fragment;
  
  /** Construct with a reference to the owning fragment. */
  AnnouncementCountThread(HomeFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void run()
  {
    // A negative count means it has not been loaded yet. Once it is set, later runs do nothing. A
    // failure is logged and leaves the count unchanged.
    if (fragment.announceReady < 0) {
      try {
        fragment.announceReady = AnnouncementManager.getUnreadCount();
        // The result is posted to the UI handler because setAnnounceCount updates views.
        fragment.uiHandler.post(new AnnouncementCountPostRunnable(this));
      } catch (Exception exception) {
        HomeFragment.LOG.b("Error getting new announcements count", exception);
      }
    }
  }
  
}
