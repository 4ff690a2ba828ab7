/*
 * Starts playback by setting PLAYING and recreating the player through restartPreview when none
 * exists. It then posts SETUP_LAYOUT unless the fragment is destroyed. A failure is logged, but
 * the state stays PLAYING and the layout is still refreshed.
 */
package com.evernote.ui;

final class VideoPlayRunnable implements Runnable {
    final VideoCaptureFragment fragment;

    VideoPlayRunnable(VideoCaptureFragment paramVideoCaptureFragment) {
        fragment = paramVideoCaptureFragment;
    }

    public final void run() {
        fragment.captureState = VideoCaptureState.PLAYING;

        try {
            if (fragment.mediaPlayer == null)
                fragment.restartPreview();
            fragment.mediaPlayer.start();
        } catch (Exception e) {
            VideoCaptureFragment.LOG.b("play() failed : ", e);
        }

        if (fragment.destroyed) {
            return;

        }
        fragment.handler.sendEmptyMessage(VideoCaptureMessage.SETUP_LAYOUT.ordinal());
    }
}
