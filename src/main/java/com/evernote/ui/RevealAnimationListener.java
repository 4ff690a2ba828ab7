/*
 * First link of the sad-cloud reveal chain: when the animation ends it shows the sad-cloud image
 * and, 100 ms later through RevealDelayTask and RevealUiRunnable, fadeInSadCloud runs on the UI
 * thread. Each link goes on only while the fragment is ready and not destroyed.
 */
package com.evernote.ui;

import android.view.View;
import android.view.animation.Animation;

import java.util.Timer;

final class RevealAnimationListener implements Animation.AnimationListener {
    final NoteViewFragment fragment;

    RevealAnimationListener(NoteViewFragment noteViewFragment) {
        this.fragment = noteViewFragment;
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationStart(Animation animation) {
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationEnd(Animation animation) {
        if (this.fragment.isFragmentReady() && !this.fragment.destroyed) {
            this.fragment.sadCloudImage.setVisibility(View.VISIBLE);
            // The new Timer is stored in the fragment's shared timer field, replacing any earlier
            // one.
            this.fragment.timer = new Timer();
            this.fragment.timer.schedule(new RevealDelayTask(this), 100L);
        } else if (this.fragment.destroyed) {
            this.fragment.tracker.trackEvent("Show", "NoteViewFragment", "web_view_rendered", 0);
        }
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationRepeat(Animation animation) {
    }
}
