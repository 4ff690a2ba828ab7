/*
 * Builds an Attachment from a URI and its descriptive fields, then posts a PostNoteItemRunnable so
 * the attachment is added to the fragment's list on the UI handler's thread.
 */
package com.evernote.ui;

import android.net.Uri;

import com.evernote.ui.helper.Attachment;

final class NoteUriRunnable implements Runnable {

    final NewNoteFragment noteFragment;
    final Uri uri;
    final int sourceIndex;
    final String title;
    final String subtitle;
    final String extra;
    final boolean refresh;

    NoteUriRunnable(NewNoteFragment fragment, Uri attachmentUri, int index, String titleText, String subtitleText, String extraText, boolean refreshGallery) {
        super();
        this.noteFragment = fragment;
        this.uri = attachmentUri;
        this.sourceIndex = index;
        this.title = titleText;
        this.subtitle = subtitleText;
        this.extra = extraText;
        this.refresh = refreshGallery;
        return;
    }

    @Override
    public final void run() {
        // The Attachment is built on whatever thread runs this; only the adapter update and the
        // gallery refresh governed by the refresh flag are moved onto the UI handler.
        Attachment attachment = new Attachment(this.noteFragment.appContext, this.uri, this.sourceIndex, this.title, this.subtitle, this.extra);
        this.noteFragment.uiHandler.post(new PostNoteItemRunnable(this, attachment));
        return;
    }
}
