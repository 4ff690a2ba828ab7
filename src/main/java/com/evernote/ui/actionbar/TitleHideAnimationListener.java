/*
 * Animation listener for hiding the owner's header. At the start it enables the header's drawing
 * cache and hides the shadow at once. At the end it hides the header, clears its animation, runs
 * afterHideAnimation and turns the cache off, but only if the ending animation is still the one
 * attached to the header.
 */
package com.evernote.ui.actionbar;

import android.view.View;
import android.view.animation.Animation;

final class TitleHideAnimationListener implements Animation.AnimationListener {

    final ActionBarBase owner;

    TitleHideAnimationListener(ActionBarBase owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationStart(final Animation anim) {
        owner.headerLayout.setDrawingCacheEnabled(true);
        owner.shadowView.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onAnimationRepeat(final Animation anim) {
        // nothing
    }

    @Override
    public final void onAnimationEnd(final Animation anim) {
        // A newer animation set on the header replaces this one, so a stale end callback must not
        // hide a header that is being shown again.
        if (owner.headerLayout.getAnimation() == anim) {
            owner.headerLayout.setVisibility(View.INVISIBLE);
            owner.headerLayout.clearAnimation();
            owner.afterHideAnimation();
            owner.headerLayout.setDrawingCacheEnabled(false);
        }
    }
}
