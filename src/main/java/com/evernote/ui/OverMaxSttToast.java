/*
 * Run on the UI thread by AudioWriteTask when the recording file is over its size limit. It shows
 * a long toast, then stops speech-to-text with false.
 */
package com.evernote.ui;

import android.widget.Toast;

import com.evernote.R;

final class OverMaxSttToast implements Runnable {
    final AudioWriteTask parent;

    OverMaxSttToast(AudioWriteTask parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        Toast.makeText(this.parent.fragment.appContext, R.string.over_max_stt_len, Toast.LENGTH_LONG).show();
        this.parent.fragment.stopSpeechToText(false);
    }
}
