package com.evernote.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.evernote.R;

/** An animation listener implementation applied to the badge used to
 * display the number of new announcements. 
 */
final class AnnouncementAnimationListener implements Animation.AnimationListener
{
  /** A reference to the owning fragment. */
  final HomeFragment fragment;
  
  /** The view made visible when this animation ends. */
  final View announceView;
  
  /** The text view animated after this animation ends. */
  final TextView announceText;
  
  /** Construct with a reference to the owning fragment, the view to show
   * and the text view to animate. */
  AnnouncementAnimationListener(HomeFragment fragment, View announce, 
                                        TextView announceText)
  {
    this.fragment = fragment;
    this.announceView = announce;
    this.announceText = announceText;
  }

  @Override
  public final void onAnimationStart(Animation animation) { }

  @Override
  public final void onAnimationRepeat(Animation animation) { }

  @Override
  public final void onAnimationEnd(Animation animation)
  {
    // The badge is revealed only if it is still wanted and the fragment is alive. A badge hidden
    // during the first animation stays hidden.
    if (!fragment.destroyed && fragment.badgeShown) {
      this.announceView.setVisibility(View.VISIBLE);

      // Second stage: the text grows and fades in over 300 ms at a constant rate. Its own listener
      // continues the chain.
      Animation textAnim = AnimationUtils
              .loadAnimation(fragment.activity,
                      R.anim.announce_grow_fade_in_center);
      textAnim.setDuration(300);
      textAnim.setInterpolator(new LinearInterpolator());
      textAnim.getFillBefore();
      textAnim.setAnimationListener(new AnnouncementTextAnimationListener(this));
      this.announceText.startAnimation(textAnim);
    }
  }

}
