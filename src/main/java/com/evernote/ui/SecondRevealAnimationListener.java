/*
 * When its animation ends, shows the sad-cloud layout and text, then waits 200 ms on a new Timer
 * before SecondRevealDelayTask and SecondRevealUiRunnable call showHappyCloud on the UI thread. A
 * destroyed fragment only tracks web_view_rendered; one that is merely not ready does nothing.
 */
package com.evernote.ui;

import android.view.View;
import android.view.animation.Animation;

import java.util.Timer;

final class SecondRevealAnimationListener implements Animation.AnimationListener {
    final NoteViewFragment fragment;

    SecondRevealAnimationListener(NoteViewFragment noteViewFragment) {
        this.fragment = noteViewFragment;
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationStart(Animation animation) {
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationEnd(Animation animation) {
        if (this.fragment.isFragmentReady() && !this.fragment.destroyed) {
            this.fragment.sadCloudLayout.setVisibility(View.VISIBLE);
            this.fragment.sadCloudText.setVisibility(View.VISIBLE);
            // Assigning a new Timer to the fragment's shared timer field replaces whatever timer
            // an earlier step stored there.
            this.fragment.timer = new Timer();
            this.fragment.timer.schedule(new SecondRevealDelayTask(this), 200L);
        } else if (this.fragment.destroyed) {
            this.fragment.tracker.trackEvent("Show", "NoteViewFragment", "web_view_rendered", 0);
        }
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationRepeat(Animation animation) {
    }
}
