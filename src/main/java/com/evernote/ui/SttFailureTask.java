/*
 * Run on the UI thread after AudioWriteTask fails to write audio; it stops speech-to-text, then
 * shows dialog 21.
 */
package com.evernote.ui;

final class SttFailureTask implements Runnable {
    final AudioWriteTask parent;

    SttFailureTask(AudioWriteTask parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        this.parent.fragment.stopSpeechToText(false);
        this.parent.fragment.showDialogSafely(21);
    }
}
