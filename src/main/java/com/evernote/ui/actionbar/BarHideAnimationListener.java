/*
 * Animation listener for hiding the owner's footer. The footer's drawing cache is on for the
 * length of the animation. At the end the footer becomes invisible, its animation is cleared and
 * afterHideAnimation runs, and only then is the cache turned off.
 */
package com.evernote.ui.actionbar;

import android.view.View;
import android.view.animation.Animation;

final class BarHideAnimationListener implements Animation.AnimationListener {

    final ActionBarBase owner;

    BarHideAnimationListener(ActionBarBase owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationStart(final Animation anim) {
        // The cache is switched off again in onAnimationEnd.
        owner.footerLayout.setDrawingCacheEnabled(true);
    }

    @Override
    public final void onAnimationRepeat(final Animation anim) {
        // nothing
    }

    @Override
    public final void onAnimationEnd(final Animation anim) {
        owner.footerLayout.setVisibility(View.INVISIBLE);
        owner.footerLayout.clearAnimation();
        owner.afterHideAnimation();
        owner.footerLayout.setDrawingCacheEnabled(false);
    }
}
