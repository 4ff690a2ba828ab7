/*
 * When the switch animation ends, hides the loading-note layout, shows the loading info view and
 * the inline premium container, and starts the sad-cloud stage through showSadCloud. It acts only
 * while the fragment is ready and not destroyed; a destroyed fragment tracks web_view_rendered,
 * and one merely not ready is left alone.
 */
package com.evernote.ui;

import android.view.View;
import android.view.animation.Animation;

final class ViewSwitchAnimationListener implements Animation.AnimationListener {
    final NoteViewFragment fragment;

    ViewSwitchAnimationListener(NoteViewFragment noteViewFragment) {
        this.fragment = noteViewFragment;
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationStart(Animation animation) {
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationEnd(Animation animation) {
        if (this.fragment.isFragmentReady() && !this.fragment.destroyed) {
            // INVISIBLE keeps the layout's space, unlike GONE.
            this.fragment.loadingNoteLayout.setVisibility(View.INVISIBLE);
            this.fragment.loadingInfoView.setVisibility(View.VISIBLE);
            this.fragment.inlinePremiumContainer.setVisibility(View.VISIBLE);
            this.fragment.showSadCloud();
            return;
        }
        if (this.fragment.destroyed) {
            this.fragment.tracker.trackEvent("Show", "NoteViewFragment", "web_view_rendered", 0);
        }
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationRepeat(Animation animation) {
    }
}
