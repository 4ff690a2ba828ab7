/*
 * Starts the loading-message chain: this runnable fades the loading text in,
 * FadeInAnimationListener waits, FadeInDelayTask returns to the UI thread and FadeInUiRunnable
 * calls fadeOutLoadingMessage. Each step repeats the same check, going on only while the fragment
 * is ready and not destroyed, and tracking web_view_rendered once destroyed.
 */
package com.evernote.ui;

import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.evernote.R;

final class FadeInRunnable implements Runnable {
    final WebViewRenderTask owner;

    FadeInRunnable(WebViewRenderTask webViewRenderTask) {
        this.owner = webViewRenderTask;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.owner.fragment.isFragmentReady() && !this.owner.fragment.destroyed) {
            this.owner.fragment.animation = AnimationUtils.loadAnimation(this.owner.fragment.activity, R.anim.fade_in);
            this.owner.fragment.animation.setDuration(500L);
            this.owner.fragment.animation.setInterpolator(new LinearInterpolator());
            // setFillAfter keeps the end state of the 500 ms linear fade after it finishes instead
            // of snapping the text back.
            this.owner.fragment.animation.setFillAfter(true);
            this.owner.fragment.animation.setAnimationListener(new FadeInAnimationListener(this));
            this.owner.fragment.loadingNoteText.startAnimation(this.owner.fragment.animation);
        } else if (this.owner.fragment.destroyed) {
            this.owner.fragment.tracker.trackEvent("Show", "NoteViewFragment", "web_view_rendered", 0);
        }
    }
}
