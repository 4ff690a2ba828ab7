/*
 * Pauses playback, but only if a media player exists and is playing. It moves the state back to
 * START_PLAYING and, unless the fragment is destroyed, posts SETUP_LAYOUT so the UI matches the
 * new state.
 */
package com.evernote.ui;

final class VideoPauseRunnable implements Runnable {
    final VideoCaptureFragment fragment;

    VideoPauseRunnable(VideoCaptureFragment paramVideoCaptureFragment) {
        this.fragment = paramVideoCaptureFragment;
    }

    public final void run() {
        if ((this.fragment.mediaPlayer == null) || (!this.fragment.mediaPlayer.isPlaying())) {
            return;
        }

        // The state changes before pause() is tried, so a failing pause still leaves START_PLAYING
        // set. The failure is only logged and tracked.
        this.fragment.captureState = VideoCaptureState.START_PLAYING;

        try {
            this.fragment.mediaPlayer.pause();
        } catch (Exception e) {
            VideoCaptureFragment.LOG.b("pause() failed : ", e);
            this.fragment.tracker.trackEvent("Exception", "VideoCapture", "pauseVideo, e: " + e, 1);
        }

        if (this.fragment.destroyed) {
            return;

        }
        this.fragment.handler.sendEmptyMessage(VideoCaptureMessage.SETUP_LAYOUT.ordinal());
    }
}
