/*
 * Animation listener tied to one NoteViewActivity; only the end callback acts.
 */
package com.evernote.ui.tablet;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the gallery button once it has faded out.
 */
final class FadeOutAnimationListener implements Animation.AnimationListener {
  final NoteViewActivity activity;

  FadeOutAnimationListener(NoteViewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onAnimationStart(Animation animation) {}

  @Override
  public void onAnimationRepeat(Animation animation) {}

  @Override
  public void onAnimationEnd(Animation animation) {
    // The gallery button may be null when the fade ends, and then nothing is hidden.
    if (activity.galleryButton != null) {
      activity.galleryButton.setVisibility(View.GONE);
    }
  }
}
