package com.evernote.ui;

import android.content.res.Configuration;

final class HomeScrollToTopRunnable implements Runnable
{
  /** The outer fragment instance. */
  final HomeFragment fragment;
  
  /** Construct with a reference to the owning fragment. */
  HomeScrollToTopRunnable(HomeFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void run()
  {
    // Works as a toggle. A showing popup is dismissed. Otherwise the portrait scroll view is reset
    // to the top before the popup opens, and landscape keeps its scroll position.
    if (fragment.accountPopupMenu.isShowing()) {
      fragment.accountPopupMenu.dismiss();
    } else {
      
      // Reset scrollview to top
      int orientation = fragment.activity.getResources().getConfiguration().orientation;
      if (orientation == Configuration.ORIENTATION_PORTRAIT) {
        fragment.portraitScrollView.scrollTo(0, 0);
      }
      fragment.accountPopupMenu.show();
    }
  }
  
}
