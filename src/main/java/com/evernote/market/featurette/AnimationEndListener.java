/*
 * Reacts to the end of the add-to-cart animation on a FeaturetteFragment. It clears the fragment's
 * animation reference, hides the add-to-cart button, shows the cart button and then calls the
 * fragment's addToCart. Only the end event does any work; the repeat and start events are ignored.
 */
package com.evernote.market.featurette;

import android.view.View;
import android.view.animation.Animation;

final class AnimationEndListener implements Animation.AnimationListener {
    final FeaturetteFragment fragment;

    AnimationEndListener(FeaturetteFragment fe) {
        this.fragment = fe;
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationEnd(Animation a) {
        // Any exception from the view updates or from addToCart is logged and swallowed, so it
        // never reaches the code that delivered the animation callback.
        try {
            FeaturetteFragment.LOG.info((Object) "onAnimationEnd called");
            // Order matters: the animation state is finished and the views are swapped before
            // addToCart runs.
            this.fragment.animationSet = null;
            this.fragment.addToCartButton.setVisibility(View.INVISIBLE);
            this.fragment.cartButton.setVisibility(View.VISIBLE);
            this.fragment.addToCart();
        } catch (Exception ex) {
            FeaturetteFragment.LOG.error("onAnimationEnd", ex);
        }
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationRepeat(Animation a) {
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationStart(Animation a) {
    }
}
