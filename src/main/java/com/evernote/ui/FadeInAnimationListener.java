/*
 * Second link of the loading-text fade chain: when the fade-in started by FadeInRunnable ends, it
 * waits 1500 ms on a new Timer, whose FadeInDelayTask then moves the work back toward the UI
 * thread.
 */
package com.evernote.ui;

import android.view.animation.Animation;

import java.util.Timer;

final class FadeInAnimationListener implements Animation.AnimationListener {
    final FadeInRunnable parent;

    FadeInAnimationListener(FadeInRunnable fadeInRunnable) {
        this.parent = fadeInRunnable;
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationStart(Animation animation) {
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationEnd(Animation animation) {
        // The fragment is checked again because the animation can end after it has gone away; if
        // destroyed, only web_view_rendered is tracked, and if merely not ready nothing happens.
        if (this.parent.owner.fragment.isFragmentReady() && !this.parent.owner.fragment.destroyed) {
            // The new Timer replaces whatever the fragment's timer field held before.
            this.parent.owner.fragment.timer = new Timer();
            this.parent.owner.fragment.timer.schedule(new FadeInDelayTask(this), 1500L);
        } else if (this.parent.owner.fragment.destroyed) {
            this.parent.owner.fragment.tracker.trackEvent("Show", "NoteViewFragment", "web_view_rendered", 0);
        }
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationRepeat(Animation animation) {
    }
}
