/*
 * Animation listener for showing the owner's footer. The drawing cache is on during the animation.
 * At the end the footer and shadow are made visible unless the menu is hidden, then the animation
 * is cleared, afterShowAnimation runs and the cache is turned off.
 */
package com.evernote.ui.actionbar;

import android.view.View;
import android.view.animation.Animation;

final class BarShowAnimationListener implements Animation.AnimationListener {

    final ActionBarBase owner;

    BarShowAnimationListener(ActionBarBase owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationStart(final Animation anim) {
        owner.footerLayout.setDrawingCacheEnabled(true);
    }

    @Override
    public final void onAnimationRepeat(final Animation anim) {
        // nothing
    }

    @Override
    public final void onAnimationEnd(final Animation anim) {
        // If the menu was hidden while the animation ran, the footer and shadow keep their current
        // visibility, but cleanup and afterShowAnimation still run.
        if (!owner.isMenuHidden()) {
            owner.footerLayout.setVisibility(View.VISIBLE);
            owner.shadowView.setVisibility(View.VISIBLE);
        }
        owner.footerLayout.clearAnimation();
        owner.afterShowAnimation();
        owner.footerLayout.setDrawingCacheEnabled(false);
    }
}
