/*
 * Animation listener bound to one SlidePanel that acts only when the animation ends.
 */
package com.evernote.ui.widget;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the panel once its slide out of view has ended.
 */
final class SlidePanelAnimationListener implements Animation.AnimationListener {
  final SlidePanel panel;

  SlidePanelAnimationListener(SlidePanel panel) {
    this.panel = panel;
  }

  @Override
  public void onAnimationStart(Animation animation) {}

  @Override
  public void onAnimationRepeat(Animation animation) {}

  @Override
  public void onAnimationEnd(Animation animation) {
    // Visibility is set first, then clearAnimation detaches the finished animation from the panel.
    panel.setVisibility(View.GONE);
    panel.clearAnimation();
  }
}
