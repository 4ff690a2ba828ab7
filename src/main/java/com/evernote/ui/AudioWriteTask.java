/*
 * Appends one chunk of recorded speech audio to the fragment's audioPath plus ".dat" file on the
 * calling thread. If the file already exceeds the remaining size budget, it shows OverMaxSttToast
 * instead; if the write fails, it runs SttFailureTask on the UI thread.
 */
package com.evernote.ui;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

final class AudioWriteTask implements Runnable {
    final NewNoteFragment fragment;
    final byte[] data;

    AudioWriteTask(NewNoteFragment fragment, byte[] data) {
        this.fragment = fragment;
        this.data = data;
    }

    @Override
    public final void run() {
        FileOutputStream fout = null;
        try {
            File file = new File(this.fragment.audioPath + ".dat");
            // the note with its attachments must stay below the account's upload limit
            long maxLength = (this.fragment.isPremium ? 104857600 : 26214400) - this.fragment.getAttachmentSize() - 1024L;
            // The check uses the file length before this chunk is added. With no premium and
            // 5,000,000 bytes of attachments, the limit is 26214400 - 5000000 - 1024 = 21213376
            // bytes.
            if (file.length() > maxLength) {
                this.fragment.activity.runOnUiThread(new OverMaxSttToast(this));
                return;
            }
            // Append mode makes each task add its chunk to the end of the audio collected so far.
            fout = new FileOutputStream(file, true);
            fout.write(this.data);
        } catch (IOException e) {
            NewNoteFragment.log.b("Cannot write speech-to-text audio file", e);
            this.fragment.activity.runOnUiThread(new SttFailureTask(this));
        } finally {
            if (fout != null) {
                try {
                    // Forces the bytes to storage before closing; any exception from sync or close
                    // is ignored.
                    fout.getFD().sync();
                    fout.close();
                } catch (Exception e4) {
                }
            }
        }
    }
}
