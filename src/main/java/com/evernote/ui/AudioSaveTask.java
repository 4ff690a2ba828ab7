/*
 * Runs after RecordStopTask has finished writing a recording: it turns off the edit box flag,
 * closes the progress dialog, adds the file as an audio/amr attachment and stores a promo
 * timestamp. What follows depends on recordStopped: when set, the flag is cleared and, if
 * quickNote is also set, the note is saved and quickNote cleared; otherwise the attachment adapter
 * is refreshed.
 */
package com.evernote.ui;

import android.net.Uri;

import com.evernote.help.PromoPrefs;

final class AudioSaveTask implements Runnable {
    final String title;
    final Uri uri;
    final RecordStopTask task;

    AudioSaveTask(RecordStopTask recordStopTask, Uri uri, String title) {
        this.task = recordStopTask;
        this.uri = uri;
        this.title = title;
    }

    @Override
    public final void run() {
        this.task.fragment.disableEditBoxFlag();
        // A failure to dismiss the dialog is swallowed so the attachment is still added.
        try {
            this.task.fragment.dismissProgressDialog();
        } catch (Exception e) {
        }
        this.task.fragment.addAttachment(this.uri, 2, this.title, "audio/amr", String.valueOf(0));
        PromoPrefs.saveTimestamp(this.task.fragment.appContext, "fd_new_audio");
        // This branch returns before the adapter is notified and the success line is logged.
        if (this.task.fragment.recordStopped) {
            this.task.fragment.recordStopped = false;
            if (this.task.fragment.quickNote) {
                this.task.fragment.saveQuickNote();
                this.task.fragment.quickNote = false;
                return;
            }
            return;
        }
        this.task.fragment.attachmentAdapter.notifyDataSetChanged();
        NewNoteFragment.log.info("audio save and added");
    }
}
