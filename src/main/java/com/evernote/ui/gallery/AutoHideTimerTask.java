/*
 * Timer task that checks the fragment's action menu. When no item is showing, it posts an
 * AutoHideRunnable to the UI handler; otherwise it reschedules itself on a fresh timer.
 */
package com.evernote.ui.gallery;

import java.util.Timer;
import java.util.TimerTask;

final class AutoHideTimerTask extends TimerTask {
  final GalleryFragment fragment;

  AutoHideTimerTask(GalleryFragment galleryFragment) {
    fragment = galleryFragment;
  }

  @Override
  public final void run() {
    if (fragment.isFragmentReady()) {
      if (fragment.actionMenu == null || !fragment.actionMenu.isAnyItemShowing()) {
        fragment.handler.post(new AutoHideRunnable(this));
        return;
      }
      // Still busy: try again later.
      fragment.pageChangeTimer = new Timer();
      // A new task is scheduled 5000 ms later, so the check repeats every five seconds while a
      // menu item shows.
      fragment.pageChangeTimer.schedule(new AutoHideTimerTask(fragment), 5000);
    }
  }
}
