/*
 * Prepares for another take by resetting the state to START_RECORDING and restarting the preview.
 * A failure is logged and tracked. Even after a failure, SETUP_LAYOUT is posted unless the
 * fragment is destroyed.
 */
package com.evernote.ui;

final class VideoRetakeRunnable implements Runnable {
    final VideoCaptureFragment fragment;

    VideoRetakeRunnable(VideoCaptureFragment paramVideoCaptureFragment) {
        this.fragment = paramVideoCaptureFragment;
    }

    public final void run() {
        this.fragment.captureState = VideoCaptureState.START_RECORDING;

        try {
            this.fragment.restartPreview();
        } catch (Exception e) {
            VideoCaptureFragment.LOG.b("onClick() retake : ", e);
            this.fragment.tracker.trackEvent("Exception", "VideoCapture", "retakeVideoCapture, e: " + e, 1);
        }

        if (this.fragment.destroyed) {
            return;
        }

        this.fragment.handler.sendEmptyMessage(VideoCaptureMessage.SETUP_LAYOUT.ordinal());
    }
}
