/*
 * Starts video recording by setting RECORDING, calling restartPreview when there is no recorder,
 * and then starting the recorder. On success, and unless the fragment is destroyed, it queues
 * SETUP_LAYOUT and then START_RECORD_TIME, which the handler processes in that order.
 */
package com.evernote.ui;

final class VideoRecordRunnable implements Runnable {
    final VideoCaptureFragment fragment;

    VideoRecordRunnable(VideoCaptureFragment paramVideoCaptureFragment) {
        this.fragment = paramVideoCaptureFragment;
    }

    public final void run() {
        this.fragment.captureState = VideoCaptureState.RECORDING;

        try {
            if (this.fragment.mediaRecorder == null) {
                this.fragment.restartPreview();
            }

            this.fragment.mediaRecorder.start();
        } catch (Exception e) {
            // On failure the fragment's recorder-error path runs with zero codes, and the method
            // returns before any layout or timer message is posted.
            this.fragment.handleRecorderError(0, 0);

            VideoCaptureFragment.LOG.b("record() failed : ", e);
            this.fragment.tracker.trackEvent("Exception", "VideoCapture", "startRecording, e: " + e, 1);
            return;
        }

        if (this.fragment.destroyed) {
            return;

        }
        this.fragment.handler.sendEmptyMessage(VideoCaptureMessage.SETUP_LAYOUT.ordinal());
        this.fragment.handler.sendEmptyMessage(VideoCaptureMessage.START_RECORD_TIME.ordinal());
    }
}
