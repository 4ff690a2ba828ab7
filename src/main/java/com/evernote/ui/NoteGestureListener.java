/*
 * Gesture callbacks for the note view, fed by NoteTouchListener. A single tap toggles full screen
 * only when tapToToggle is on and the loading view is hidden, and a long press is forwarded to the
 * web view. Every boolean callback returns false, so no gesture is reported as consumed.
 */
package com.evernote.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class NoteGestureListener implements GestureDetector.OnGestureListener {
    final NoteViewFragment fragment;

    NoteGestureListener(NoteViewFragment noteViewFragment) {
        this.fragment = noteViewFragment;
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public final boolean onSingleTapUp(MotionEvent e) {
        if (this.fragment.tapToToggle && this.fragment.isLoadingHidden()) {
            this.fragment.toggleFullScreen();
        }
        return false;
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public final boolean onDown(MotionEvent e) {
        return false;
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public final void onShowPress(MotionEvent e) {
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public final void onLongPress(MotionEvent e) {
        if (this.fragment.isFragmentReady() && this.fragment.webView != null) {
            // When startTime comes from System.nanoTime, the difference is in nanoseconds and
            // dividing by 1000000 gives milliseconds: 1500000000 becomes 1500 and passes, while
            // 800000000 becomes 800 and is ignored.
            long nanoTime = System.nanoTime() - this.fragment.startTime;
            // only react once the view has been shown for more than a second
            if (nanoTime / 1000000 > 1000) {
                this.fragment.webView.passOnLongClick();
            }
        }
        // This debug line is written for every long press, including those that were ignored.
        NoteViewFragment.log.debug((Object) "onLongPress()");
    }
}
