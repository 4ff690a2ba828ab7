package com.evernote.ui;

final class StatusBarRefreshRunnable implements Runnable
{
  /** A reference to the intended recipient of this object. */
  final HomeFragment fragment;
  
  /** Construct with reference to the owning fragment. */
  StatusBarRefreshRunnable(HomeFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void run()
  {
    // Posted from elsewhere so the status bar reset happens later on the handler's thread.
    fragment.statusBar.resetState();
  }
}
