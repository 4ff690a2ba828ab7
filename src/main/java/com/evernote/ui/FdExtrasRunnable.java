/*
 * Starts the "fd" flow when the extras bundle holds any of five keys. It clicks the plus toolbar
 * button, then schedules FdActionRunnable 1000 ms later on the fragment's uiHandler. That runnable
 * reads all three fields stored here. A bundle with none of the keys does nothing.
 */
package com.evernote.ui;

import android.os.Bundle;
import android.view.View;

import com.evernote.R;

final class FdExtrasRunnable implements Runnable {

    final NewNoteFragment fragment;
    final Bundle extras;
    final boolean fromIntent;

    FdExtrasRunnable(NewNoteFragment fragment, Bundle extras, boolean fromIntent) {
        this.fragment = fragment;
        this.extras = extras;
        this.fromIntent = fromIntent;
    }

    @Override
    public void run() {
        if (extras.containsKey("fd_new_skitch")
                || extras.containsKey("fd_new_audio")
                || extras.containsKey("fd_new_transcription")
                || extras.containsKey("fd_page_camera")
                || extras.containsKey("fd_video_capture")) {
            View toolbarButton = fragment.findViewByIdSafe(R.id.btn_plus);
            // If the plus button cannot be found, the click is skipped, but the follow-up runnable
            // is still scheduled.
            if (toolbarButton != null) {
                toolbarButton.performClick();
            }
            fragment.uiHandler.postDelayed(new FdActionRunnable(this), 1000);
        }
    }
}
