package com.evernote.ui;

final class AnnouncementRefreshRunnable implements Runnable
{
  /** The owning fragment instance. */
  final HomeFragment fragment;
  
  /** Construct with a reference to the owning fragment. */
  AnnouncementRefreshRunnable(HomeFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void run()
  {
    // Skipped once the fragment is destroyed, so no views are touched after teardown.
    if (!fragment.destroyed) {
      fragment.setAnnounceCount(fragment.announceReady);
    }
  }
  
}
