package com.evernote.ui;

import android.widget.Toast;

import com.evernote.R;

/**
 * Shows the too-long toast, then stops speech-to-text on the UI thread.
 */
final class OverMaxSttToast implements Runnable {
    final AudioWriteTask parent;

    OverMaxSttToast(AudioWriteTask parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        // 1 is Toast.LENGTH_LONG.
        Toast.makeText(this.parent.fragment.appContext, R.string.over_max_stt_len, 1).show();
        this.parent.fragment.stopSpeechToText2(false);
    }
}
