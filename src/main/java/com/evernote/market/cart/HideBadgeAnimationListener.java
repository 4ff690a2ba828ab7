package com.evernote.market.cart;

import android.view.View;
import android.view.animation.Animation;

/**
 * {@link Animation.AnimationListener} used to hide the copy of the badge
 * when the animation completes.
 */
final class HideBadgeAnimationListener implements Animation.AnimationListener {
    final CartActionBarView view;

    HideBadgeAnimationListener(CartActionBarView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        // unused
    }

    public final void onAnimationEnd(Animation animation) {
        // GONE also removes the copy from the layout, so it takes no space after the animation.
        view.animationCopy.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        // unused
    }
}
