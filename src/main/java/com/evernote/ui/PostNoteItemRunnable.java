/*
 * On the UI handler's thread, adds an attachment built by NoteUriRunnable to the adapter and, if
 * asked, rebuilds the gallery. It marks the note changed, feeds the attachments to the auto-title
 * helper with a hint refresh when auto-titling is on, then lowers the pending-save count.
 */
package com.evernote.ui;

import com.evernote.ui.helper.Attachment;

final class PostNoteItemRunnable implements Runnable {

    final NoteUriRunnable task;
    final Attachment item;

    PostNoteItemRunnable(NoteUriRunnable uriTask, Attachment attachment) {
        super();
        this.task = uriTask;
        this.item = attachment;
        return;
    }

    @Override
    public final void run() {
        this.task.noteFragment.attachmentAdapter.addAttachment(this.item);
        if (this.task.refresh) {
            this.task.noteFragment.updateAttachmentGallery();
            this.task.noteFragment.attachmentAdapter.notifyDataSetChanged();
        }
        this.task.noteFragment.onNoteChanged();
        if (this.task.noteFragment.autoTitleEnabled) {
            this.task.noteFragment.autoTitleHelper.setAttachments(this.task.noteFragment.attachmentAdapter.getItems());
            this.task.noteFragment.uiHandler.sendEmptyMessage(7);
        }
        // The pending-save count drops only after the attachment is in the adapter and the note is
        // marked changed.
        this.task.noteFragment.decrementPendingSaves();
        return;
    }
}
