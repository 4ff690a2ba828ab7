/*
 * Animation listener for showing the owner's header. The drawing cache is on while the animation
 * runs. At the end the header and shadow become visible, the animation is cleared and
 * afterShowAnimation runs, but only if this animation is still the header's current one.
 */
package com.evernote.ui.actionbar;

import android.view.View;
import android.view.animation.Animation;

final class TitleShowAnimationListener implements Animation.AnimationListener {

    final ActionBarBase owner;

    TitleShowAnimationListener(ActionBarBase owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationStart(final Animation anim) {
        owner.headerLayout.setDrawingCacheEnabled(true);
    }

    @Override
    public final void onAnimationRepeat(final Animation anim) {
        // nothing
    }

    @Override
    public final void onAnimationEnd(final Animation anim) {
        // Skips the end work when a later animation, such as a hide, has replaced this one on the
        // header.
        if (owner.headerLayout.getAnimation() == anim) {
            owner.headerLayout.setVisibility(View.VISIBLE);
            owner.shadowView.setVisibility(View.VISIBLE);
            owner.headerLayout.clearAnimation();
            owner.afterShowAnimation();
            owner.headerLayout.setDrawingCacheEnabled(false);
        }
    }
}
