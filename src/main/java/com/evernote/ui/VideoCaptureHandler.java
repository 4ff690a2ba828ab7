/*
 * Runs VideoCaptureFragment's UI work on the handler's thread. It decodes message.what as a
 * VideoCaptureMessage ordinal and calls the matching fragment method or view update. Senders put
 * ordinal() into what, so the order of the enum constants is what both sides rely on.
 */
package com.evernote.ui;

import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

/**
 * Message handling for {@link VideoCaptureFragment}.
 */
final class VideoCaptureHandler extends Handler {
    final VideoCaptureFragment fragment;

    VideoCaptureHandler(VideoCaptureFragment paramVideoCaptureFragment) {
        this.fragment = paramVideoCaptureFragment;
    }

    VideoCaptureHandler(VideoCaptureFragment paramVideoCaptureFragment, byte marker) {
        this(paramVideoCaptureFragment);
    }

    public final void handleMessage(Message message) {
        // values() is indexed directly, so a what outside the enum's range throws here instead of
        // reaching the default branch.
        switch (VideoCaptureMessage.values()[message.what]) {
            case SETUP_LAYOUT:
                this.fragment.updateUiForState();
                return;

            case CLEAR_SCREEN_DELAY:
                // The keep-screen-on flag is cleared only while the activity still exists and is
                // not finishing, so a closing window is left alone.
                if ((this.fragment.activity != null) && (!this.fragment.activity.isFinishing()))
                    this.fragment.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                return;

            case INVALIDATE_SURFACE:
                if (this.fragment.previewSurfaceView != null)
                    this.fragment.previewSurfaceView.invalidate();
                return;

            case UPDATE_RECORD_TIME:
                this.fragment.tickRecordTime();
                return;
            case START_RECORD_TIME:
                // The static prepareRecordTime is called on the fragment before the timer starts.
                VideoCaptureFragment.prepareRecordTime(this.fragment);
                this.fragment.startRecordTimer();
                return;
            case ROTATE_ELEMENTS:
                // arg1 and arg2 carry the start and end angles that VideoOrientationListener
                // places in the message.
                this.fragment.startExitAnimations(message.arg1, message.arg2);
                return;
            default:
                VideoCaptureFragment.LOG.a((Object) ("Unhandled message: " + message.what));
        }
    }

}
