/*
 * When its animation ends, shows the happy-cloud layout, image and line, then after 500 ms on a
 * new Timer passes through ThirdRevealDelayTask and ThirdRevealUiRunnable to showHappyCloudText on
 * the UI thread. It acts only while the fragment is ready and not destroyed, and tracks
 * web_view_rendered when destroyed.
 */
package com.evernote.ui;

import android.view.View;
import android.view.animation.Animation;

import java.util.Timer;

final class ThirdRevealAnimationListener implements Animation.AnimationListener {
    final NoteViewFragment fragment;

    ThirdRevealAnimationListener(NoteViewFragment noteViewFragment) {
        this.fragment = noteViewFragment;
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationStart(Animation animation) {
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationEnd(Animation animation) {
        if (this.fragment.isFragmentReady() && !this.fragment.destroyed) {
            // All three views appear together before the timed pause.
            this.fragment.happyCloudLayout.setVisibility(View.VISIBLE);
            this.fragment.happyCloudImage.setVisibility(View.VISIBLE);
            this.fragment.happyCloudLine.setVisibility(View.VISIBLE);
            // This replaces the fragment's shared timer field, so only the newest timer stays
            // reachable from it.
            this.fragment.timer = new Timer();
            this.fragment.timer.schedule(new ThirdRevealDelayTask(this), 500L);
        } else if (this.fragment.destroyed) {
            this.fragment.tracker.trackEvent("Show", "NoteViewFragment", "web_view_rendered", 0);
        }
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationRepeat(Animation animation) {
    }
}
