/*
 * When the final reveal animation ends, makes the happy-cloud text visible if the fragment is
 * still ready and not destroyed; unlike the other reveal listeners it schedules no further timer.
 */
package com.evernote.ui;

import android.view.View;
import android.view.animation.Animation;

final class FinalRevealAnimationListener implements Animation.AnimationListener {
    final NoteViewFragment fragment;

    FinalRevealAnimationListener(NoteViewFragment noteViewFragment) {
        this.fragment = noteViewFragment;
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationStart(Animation animation) {
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationEnd(Animation animation) {
        if (this.fragment.isFragmentReady() && !this.fragment.destroyed) {
            // This runs on the UI thread as an animation callback.
            this.fragment.happyCloudText.setVisibility(View.VISIBLE);
        } else if (this.fragment.destroyed) {
            // Once destroyed, the views are left alone and only the web_view_rendered event is
            // tracked; a fragment that is not ready but not destroyed gets nothing.
            this.fragment.tracker.trackEvent("Show", "NoteViewFragment", "web_view_rendered", 0);
        }
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationRepeat(Animation animation) {
    }
}
