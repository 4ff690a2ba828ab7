/*
 * Finishes loading a draft for editing once the progress dialog is closed. If the fragment is not
 * ready the load is aborted; if there is no draft, or the task came from a restore, a "note
 * unavailable" toast is shown and the fragment finishes. Otherwise editing is prepared and content
 * is restored from the host args' "CONTENT" parcelable list for simple rich text, or through
 * loadRichTextDraft.
 */
package com.evernote.ui;

import android.widget.Toast;

import com.evernote.R;

final class DraftLoadTask implements Runnable {
    final boolean fromRestore;
    final NoteTaskHost outer;

    DraftLoadTask(NoteTaskHost noteTaskHost, boolean fromRestore) {
        this.outer = noteTaskHost;
        this.fromRestore = fromRestore;
    }

    @Override
    public final void run() {
        this.outer.noteFragment.dismissProgressDialog();
        if (this.outer.noteFragment.isFragmentReady()) {
            // fromRestore alone sends this to the unavailable path, even when a draft exists.
            if (this.outer.noteFragment.draft == null || this.fromRestore) {
                Toast.makeText(this.outer.noteFragment.appContext, R.string.note_is_unavailable, Toast.LENGTH_SHORT).show();
                this.outer.noteFragment.finishWithResult();
                return;
            }
            this.outer.noteFragment.prepareDraftEditing();
            NewNoteFragment.log.debug((Object) ("Draft object for editing created::SRT=" + this.outer.noteFragment.draft.isSimpleRichText()));
            if (this.outer.noteFragment.draft.isSimpleRichText()) {
                this.outer.noteFragment.contentComposer.restoreContent(this.outer.args.getParcelableArrayList("CONTENT"));
            } else {
                this.outer.noteFragment.loadRichTextDraft();
            }
        } else {
            this.outer.noteFragment.abortDraftLoad();
        }
    }
}
