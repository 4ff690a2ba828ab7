/*
 * Background loader for editing an existing note. It loads the draft with initDraft(false) and
 * records the note as last viewed, passing the notebook GUID only for linked notebooks. When the
 * draft has resources, it fills the attachment adapter and the running size total, taking the
 * attachments either from shared streams in the launching intent or from the draft's stored
 * attachments. It then posts NoteEditingResultRunnable, or NoteUnavailableRunnable if any step
 * throws.
 */
package com.evernote.ui;

import android.content.Intent;

import com.evernote.note.composer.AttachmentInfo;
import com.evernote.provider.EvernoteProvider;
import com.evernote.ui.helper.Attachment;

import java.util.Iterator;
import java.util.List;

final class NoteEditingRunnable implements Runnable {

    final NewNoteFragment noteFragment;
    final Intent intent;

    NoteEditingRunnable(NewNoteFragment fragment, Intent sourceIntent) {
        super();
        this.noteFragment = fragment;
        this.intent = sourceIntent;
        return;
    }

    @Override
    public final void run() {
        try {
            this.noteFragment.initDraft(false);
            String linkedGuid = null;
            if (this.noteFragment.notebookLinked) {
                linkedGuid = this.noteFragment.notebookGuid;
            }
            EvernoteProvider.updateLastViewedNote(this.noteFragment.appContext, linkedGuid, this.noteFragment.guid);
            if (this.noteFragment.draft.hasResources()) {
                List<AttachmentInfo> attachments;
                // Shared streams from the launching intent take precedence over the draft's own attachments
                if ((this.intent != null) && (this.intent.hasExtra("android.intent.extra.STREAM"))) {
                    attachments = this.noteFragment.getSharedStreams(this.intent.getExtras());
                    // The shared streams are read once from the intent extras and then cleared on
                    // the fragment.
                    this.noteFragment.clearSharedStreams();
                } else {
                    attachments = this.noteFragment.draft.getAttachments(this.noteFragment.appContext);
                }
                Iterator<AttachmentInfo> iterator = attachments.iterator();
                while (iterator.hasNext()) {
                    AttachmentInfo info = iterator.next();
                    NewNoteFragment.log.debug(new StringBuilder().append("Edit()::uri=").append(info.uri).toString());
                    // Each attachment is added with index 0 and no title or extra, using only its
                    // URI and MIME type, and its size is added to the fragment's running total.
                    this.noteFragment.attachmentAdapter.addAttachment(new Attachment(this.noteFragment.appContext, info.uri, 0, null, info.mimeType, null));
                    this.noteFragment.addAttachmentSize(info.size);
                }
            }
            this.noteFragment.uiHandler.post(new NoteEditingResultRunnable(this));
            return;
        } catch (Exception e) {
            NewNoteFragment.log.error("initNoteEditing()::error", e);
            // Any failure reaches this catch, including a null draft that throws at hasResources,
            // and the screen then ends through the unavailable-note path.
            this.noteFragment.uiHandler.post(new NoteUnavailableRunnable(this));
            return;
        }
    }
}
