/*
 * When the announcement text's animation starts, shows the text only if the fragment is still
 * alive and the badge is still meant to show.
 */
package com.evernote.ui;

import android.view.View;
import android.view.animation.Animation;

/** Shows the announcement count as its grow animation starts, unless the badge was hidden meanwhile. */
final class AnnouncementTextAnimationListener implements Animation.AnimationListener {
  final AnnouncementAnimationListener owner;

  AnnouncementTextAnimationListener(AnnouncementAnimationListener owner) {
    this.owner = owner;
  }

  @Override
  public final void onAnimationStart(Animation animation) {
    // Both flags are read when the animation starts, not when it was scheduled.
    if (!owner.fragment.destroyed && owner.fragment.badgeShown) {
      owner.announceText.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Repeat and end need nothing; visibility is set only on start.
   */
  @Override
  public final void onAnimationRepeat(Animation animation) { }

  @Override
  public final void onAnimationEnd(Animation animation) { }
}
